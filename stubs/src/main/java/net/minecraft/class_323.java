// Stand-in for the game's class_323 (the monitors): only the members the mod calls; the monitor is
// GLFW's primary monitor.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;

public class class_323 {
    public class_313 monitor;

    public class_313 method_1681(class_1041 window) {
        if (monitor != null || window.handle() == 0L) return monitor;
        long m = GLFW.glfwGetPrimaryMonitor();
        GLFWVidMode mode = m == 0L ? null : GLFW.glfwGetVideoMode(m);
        if (mode == null) return null;
        int[] x = new int[1], y = new int[1];
        GLFW.glfwGetMonitorPos(m, x, y);
        class_313 found = new class_313(x[0], y[0], new class_319(mode.width(), mode.height()));
        found.handle = m;
        return found;
    }
}
