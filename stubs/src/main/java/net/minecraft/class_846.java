// Stand-in for the game's class_846 (the chunk section render dispatcher): only the members the mod calls.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_846 {
    private Queue<Runnable> field_4443 = new ConcurrentLinkedQueue<>();
    Queue<class_11517> field_61029 = new ConcurrentLinkedQueue<>();

    public void schedule(Runnable task) {
        field_4443.add(task);
    }

    public void release(class_11517 mesh) {
        field_61029.add(mesh);
    }

    public int pending() {
        return field_4443.size();
    }

    public void method_22761() {
        Runnable task;
        while ((task = field_4443.poll()) != null) task.run();
        class_11517 mesh;
        while ((mesh = field_61029.poll()) != null) mesh.close();
    }
}
