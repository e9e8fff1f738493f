// Stand-in for the game's class_442 (the title screen): only the members the mod calls.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470(""));
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // The version text in the bottom-left corner.
        g.method_25303(class_310.method_1551().field_1772, "Minecraft 1.21.10", 2, field_22790 - 10, -1);
    }
}
