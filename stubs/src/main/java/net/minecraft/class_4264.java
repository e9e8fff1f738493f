// Stand-in for the game's class_4264 (a pressable button): only the members the mod calls.
package net.minecraft;

public class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
    }
}
