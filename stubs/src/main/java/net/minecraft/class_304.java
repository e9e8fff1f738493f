// Stand-in for the game's class_304 (a key mapping): only the members the mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    // Every key mapping made, as the game's input reaches them.
    public static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    public final String name;
    public final class_3675.class_307 type;
    public final int defaultKey;
    public final class_11900 category;
    public int key;
    public boolean down;
    public int clicks;

    public class_304(String name, class_3675.class_307 type, int defaultKey, class_11900 category) {
        this.name = name;
        this.type = type;
        this.defaultKey = defaultKey;
        this.key = defaultKey;
        this.category = category;
        ALL.add(this);
    }

    // A key (or mouse button) going down or up reaches every mapping bound to it.
    public static void set(boolean mouse, int code, boolean down) {
        for (class_304 k : ALL) {
            if (k.key != code || (k.type == class_3675.class_307.MOUSE) != mouse) continue;
            k.down = down;
            if (down) k.clicks++;
        }
    }

    public static void releaseAll() {
        for (class_304 k : ALL) k.down = false;
    }

    public boolean method_1436() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean method_1434() {
        return down;
    }

    public void method_23481(boolean down) {
        this.down = down;
    }

    public boolean method_1417(class_11908 event) {
        return key != -1 && type != class_3675.class_307.MOUSE && event.comp_4795() == key;
    }

    // The key's name from its GLFW constant (LEFT_SHIFT: Left Shift), or the mouse button's.
    public class_2561 method_16007() {
        if (key == -1) return class_2561.method_43470("Not Bound");
        if (type == class_3675.class_307.MOUSE) return class_2561.method_43470(new String[] {"Left Button", "Right Button",
                "Middle Button"}[Math.min(key, 2)]);
        return class_2561.method_43470(KeyNames.BY_CODE.getOrDefault(key, "Key " + key));
    }

    // The names of GLFW's key constants by code, read once (on the first name asked for).
    private static final class KeyNames {
        static final Map<Integer, String> BY_CODE = new HashMap<>();

        static {
            for (java.lang.reflect.Field f : org.lwjgl.glfw.GLFW.class.getFields()) {
                try {
                    if (!f.getName().startsWith("GLFW_KEY_") || f.getName().equals("GLFW_KEY_LAST")) continue;
                    StringBuilder b = new StringBuilder();
                    for (String w : f.getName().substring(9).split("_"))
                        b.append(b.length() == 0 ? "" : " ").append(w.charAt(0)).append(w.substring(1).toLowerCase());
                    BY_CODE.putIfAbsent(f.getInt(null), b.toString());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    public static final class class_11900 {
        public final class_2960 id;

        private class_11900(class_2960 id) {
            this.id = id;
        }

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
