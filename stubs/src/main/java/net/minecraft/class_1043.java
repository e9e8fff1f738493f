// Stand-in for the game's class_1043 (a texture made from an image): only the members the mod calls.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 {
    public final Supplier<String> label;
    private final class_1011 pixels;

    public class_1043(Supplier<String> label, class_1011 pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public class_1011 method_4525() {
        return pixels;
    }

    // The upload to the GPU: nothing to do, the renderer reads the image itself.
    public void method_4524() {
    }
}
