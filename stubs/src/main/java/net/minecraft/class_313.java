// Stand-in for the game's class_313 (a monitor): only the members the mod calls.
package net.minecraft;

public class class_313 {
    public final int x, y;
    public final class_319 mode;
    public long handle;

    public class_313(int x, int y, class_319 mode) {
        this.x = x;
        this.y = y;
        this.mode = mode;
    }

    public int method_1616() {
        return x;
    }

    public int method_1618() {
        return y;
    }

    public class_319 method_1617() {
        return mode;
    }
}
