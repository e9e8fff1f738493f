// Stand-in for the game's class_425 (the loading overlay): only the members the mod calls.
package net.minecraft;

public class class_425 {
    private float field_17770;
    private long field_17771 = -1L;
    private long field_18220 = -1L;
    private final boolean field_18219;

    public class_425(boolean fadeIn) {
        field_18219 = fadeIn;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
    }
}
