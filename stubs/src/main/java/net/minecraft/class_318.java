// Stand-in for the game's class_318 (screenshots): only the members the mod calls.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.function.Consumer;

public final class class_318 {
    private class_318() {
    }

    public static void method_1663(BufferedImage frame, Consumer<class_1011> done) {
        class_1011 img = new class_1011(frame.getWidth(), frame.getHeight(), false);
        img.image.getGraphics().drawImage(frame, 0, 0, null);
        done.accept(img);
    }
}
