// Stand-in for the game's class_312 (the mouse handler): only the members the mod calls.
package net.minecraft;

public class class_312 {
    private final class_310 field_1779;
    private double field_1789;
    private double field_1787;

    public class_312(class_310 client) {
        field_1779 = client;
    }

    public void method_1601(long window, class_11910 button, int action) {
    }

    public void method_1598(long window, double dx, double dy) {
    }

    public void method_1606(double time) {
    }
}
