// Stand-in for the game's class_8020 (the title logo): only the members the mod calls.
package net.minecraft;

public class class_8020 {
    public void method_48210(class_332 g, int width, float alpha, int y) {
    }
}
