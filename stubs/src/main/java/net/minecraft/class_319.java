// Stand-in for the game's class_319 (a video mode): only the members the mod calls.
package net.minecraft;

public class class_319 {
    public final int width, height;

    public class_319(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_1668() {
        return width;
    }

    public int method_1669() {
        return height;
    }
}
