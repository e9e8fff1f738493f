// Stand-in for the game's class_1041 (the window): only the members the mod calls.
package net.minecraft;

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

    public void method_4479() {
    }

    public int method_4489() {
        return field_5182;
    }

    public int method_4506() {
        return field_5197;
    }
}
