// Stand-in for the game's class_357 (a slider): only the members the mod calls.
package net.minecraft;

public class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        field_22753 = value;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
    }
}
