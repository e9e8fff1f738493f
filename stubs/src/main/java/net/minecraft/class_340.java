// Stand-in for the game's class_340 (the debug overlay): only the members the mod calls.
package net.minecraft;

public class class_340 {
    public void method_1846(class_332 g) {
    }
}
