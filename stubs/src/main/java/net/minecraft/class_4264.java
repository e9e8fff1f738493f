// Stand-in for the game's class_4264 (a pressable button): the vanilla button look, pressed by a left
// click or by Enter/Space while focused.
package net.minecraft;

public class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void press() {
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        press();
    }

    @Override
    public boolean method_25404(class_11908 event) {
        int k = event.comp_4795();
        if (!field_22763 || !field_22764 || k != 257 && k != 32 && k != 335) return false;
        press();
        return true;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        box(g, x, width, true);
        label(g);
    }
}
