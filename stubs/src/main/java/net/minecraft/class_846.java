// Stand-in for the game's class_846 (the chunk section render dispatcher): the members the mod calls. A
// worker thread builds the scheduled sections and queues their upload tasks (field_4443), which the
// render thread runs in method_22761.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class class_846 {
    private Queue<Runnable> field_4443 = new ConcurrentLinkedQueue<>();
    Queue<class_11517> field_61029 = new ConcurrentLinkedQueue<>();
    private Thread builder;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        builder = new Thread(r, "Chunk Render Task Executor");
        builder.setDaemon(true);
        return builder;
    });

    // `build` runs on the worker and gives the upload task.
    public void schedule(Supplier<Runnable> build) {
        worker.execute(() -> field_4443.add(build.get()));
    }

    public void release(class_11517 mesh) {
        field_61029.add(mesh);
    }

    public int pending() {
        return field_4443.size();
    }

    // The worker's priority, 0 before it has started.
    public int builderPriority() {
        Thread t = builder;
        return t == null ? 0 : t.getPriority();
    }

    public void method_22761() {
        Runnable task;
        while ((task = field_4443.poll()) != null) task.run();
        class_11517 mesh;
        while ((mesh = field_61029.poll()) != null) mesh.close();
    }
}
