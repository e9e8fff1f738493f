// Stand-in for the game's class_304 (a key mapping): only the members the mod calls.
package net.minecraft;

public class class_304 {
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
        return key != -1 && event.comp_4795() == key;
    }

    public class_2561 method_16007() {
        return class_2561.method_43470(key == -1 ? "" : String.valueOf((char) key));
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
