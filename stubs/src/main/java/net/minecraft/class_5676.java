// Stand-in for the game's class_5676 (a cycling button): only the members the mod calls.
package net.minecraft;

public class class_5676 extends class_4264 {
    public class_5676(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }
}
