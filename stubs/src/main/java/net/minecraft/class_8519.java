// Stand-in for the game's class_8519 (the title splash text): only the members the mod calls.
package net.minecraft;

public class class_8519 {
    public void method_51453(class_332 g, int width, class_327 font, float alpha) {
    }
}
