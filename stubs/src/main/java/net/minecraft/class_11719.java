// Stand-in for the game's class_11719 (font descriptions): only the members the mod calls.
package net.minecraft;

public final class class_11719 {
    private class_11719() {
    }

    public static final class class_11721 {
        public final class_2960 id;

        public class_11721(class_2960 id) {
            this.id = id;
        }
    }
}
