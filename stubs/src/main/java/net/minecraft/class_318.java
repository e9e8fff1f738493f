// Stand-in for the game's class_318 (screenshots): hands over an opaque copy of the frame.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

public final class class_318 {
    private class_318() {
    }

    public static void method_1663(BufferedImage frame, Consumer<class_1011> done) {
        class_1011 img = new class_1011(frame.getWidth(), frame.getHeight(), false);
        Graphics2D g = img.image.createGraphics();
        g.drawImage(frame, 0, 0, Color.BLACK, null);
        g.dispose();
        done.accept(img);
    }
}
