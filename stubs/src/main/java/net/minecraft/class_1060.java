// Stand-in for the game's texture manager (what class_310.method_1531 returns): textures by id; an id
// nobody registered is loaded from the class path on first use.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    public final class_3300 resources = new class_3300();
    public final Map<class_2960, Object> byId = new ConcurrentHashMap<>();

    public void method_4616(class_2960 id, class_1043 texture) {
        byId.put(id, texture);
    }

    public void method_65876(class_2960 id, class_11405 texture) {
        byId.put(id, texture);
    }

    public void method_4615(class_2960 id) {
        byId.remove(id);
    }

    public BufferedImage[] faces(class_2960 id) {
        Object t = byId.computeIfAbsent(id, class_11405::new);
        if (t instanceof class_1043 d) return new BufferedImage[] {d.method_4525().image};
        return ((class_11405) t).faces(resources);
    }

    public BufferedImage image(class_2960 id) {
        return faces(id)[0];
    }
}
