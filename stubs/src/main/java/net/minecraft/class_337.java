// Stand-in for the game's class_337 (the boss bars over the HUD): the stand-in world has no boss
// fight, so there is none to draw.
package net.minecraft;

public class class_337 {
    public void method_1796(class_332 g) {
    }
}
