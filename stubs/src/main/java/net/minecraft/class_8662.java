// Stand-in for the game's class_8662 (an icon button): a small button showing its message's first letter.
package net.minecraft;

public class class_8662 extends class_4185 {
    public class_8662(int x, int y, int width, int height, class_2561 message, Press onPress) {
        super(x, y, width, height, message, onPress);
    }

    @Override
    String labelText() {
        String s = message.getString();
        return s.isEmpty() ? "" : s.substring(0, 1);
    }
}
