// Stand-in for the game's class_638 (the client world): only the members the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_638 extends class_1937 {
    public final List<class_1297> entities = new ArrayList<>();
    public final Chunks chunks = new Chunks();
    public final class_5271 data = new class_5271();
    public class_2338 fire;

    public class_638() {
        super(true);
    }

    public void tick() {
        data.dayTime++;
        for (class_1297 e : List.copyOf(entities)) {
            if (!(e instanceof class_746)) e.tick();
            if (e.method_31481()) entities.remove(e);
        }
    }

    public boolean isFire(class_2338 p) {
        return fire != null && fire.method_10263() == p.method_10263() && fire.method_10264() == p.method_10264()
                && fire.method_10260() == p.method_10260();
    }

    public Chunks method_2935() {
        return chunks;
    }

    /**
     * In this stub every position reads as air, and chunk lookups give null, whereas the game's
     * client world answers from its loaded chunks.
     */
    public class_2680 method_8320(class_2338 pos) {
        return class_2680.AIR;
    }

    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }

    public class_1657 method_18470(UUID id) {
        for (class_1297 e : entities) if (e instanceof class_1657 p && p.method_5667().equals(id)) return p;
        return null;
    }

    public static class Chunks {
        public Object method_21730(int chunkX, int chunkZ) {
            return null;
        }
    }

    public static class class_5271 {
        public long dayTime;

        public long method_217() {
            return dayTime;
        }
    }
}
