// Stand-in for the game's class_7077 (a text-link button): only the members the mod calls.
package net.minecraft;

public class class_7077 extends class_4185 {
    public class_7077(int x, int y, int width, int height, class_2561 message, Press onPress) {
        super(x, y, width, height, message, onPress);
    }
}
