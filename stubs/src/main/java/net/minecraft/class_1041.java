// Stand-in for the game's class_1041 (the window): a real GLFW window with no GL context (nothing is
// drawn into it), its size, the GUI scale, and fullscreen switching (method_4479 applies field_5191).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    private boolean field_5191;
    private int field_5183;
    private int field_5198;
    private int field_5182;
    private int field_5197;
    private int field_5175;
    private int field_5185;
    private int field_5174;
    private int field_5184;
    private final long field_5187;
    private final class_323 field_5195;

    public class_1041(class_323 screens, long handle, int width, int height) {
        field_5195 = screens;
        field_5187 = handle;
        field_5182 = field_5174 = width;
        field_5197 = field_5184 = height;
    }

    public static class_1041 open(int width, int height, String title) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW can't start: no display (set DISPLAY or install Xvfb)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        long handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW made no window");
        class_1041 w = new class_1041(new class_323(), handle, width, height);
        int[] x = new int[1], y = new int[1];
        GLFW.glfwGetWindowPos(handle, x, y);
        w.field_5183 = w.field_5175 = x[0];
        w.field_5198 = w.field_5185 = y[0];
        return w;
    }

    public long handle() {
        return field_5187;
    }

    public void fullscreen(boolean on) {
        field_5191 = on;
        method_4479();
    }

    public void method_4479() {
        if (field_5187 == 0L) return;
        long monitor = 0L;
        if (field_5191) {
            class_313 m = field_5195.method_1681(this);
            if (m == null) return;
            if (GLFW.glfwGetWindowMonitor(field_5187) == 0L) {
                field_5175 = field_5183;
                field_5185 = field_5198;
                field_5174 = field_5182;
                field_5184 = field_5197;
            }
            monitor = m.handle;
            field_5183 = m.method_1616();
            field_5198 = m.method_1618();
            field_5182 = m.method_1617().method_1668();
            field_5197 = m.method_1617().method_1669();
        } else {
            field_5183 = field_5175;
            field_5198 = field_5185;
            field_5182 = field_5174;
            field_5197 = field_5184;
        }
        // A refresh rate of -1 (GLFW_DONT_CARE) lets GLFW choose, where the game passes the
        // refresh rate of the chosen video mode.
        GLFW.glfwSetWindowMonitor(field_5187, monitor, field_5183, field_5198, field_5182, field_5197, -1);
    }

    public int method_4489() {
        return field_5182;
    }

    public int method_4506() {
        return field_5197;
    }

    // The GUI scale: the largest whole scale that leaves at least 320 x 240 GUI pixels.
    public int method_4495() {
        int s = 1;
        while (field_5182 / (s + 1) >= 320 && field_5197 / (s + 1) >= 240) s++;
        return s;
    }

    public int method_4486() {
        return (int) Math.ceil(field_5182 / (double) method_4495());
    }

    public int method_4502() {
        return (int) Math.ceil(field_5197 / (double) method_4495());
    }

    public void poll() {
        if (field_5187 != 0L) GLFW.glfwPollEvents();
    }

    public void close() {
        if (field_5187 == 0L) return;
        GLFW.glfwDestroyWindow(field_5187);
        GLFW.glfwTerminate();
    }
}
