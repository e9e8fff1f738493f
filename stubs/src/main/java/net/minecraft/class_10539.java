// Stand-in for the game's class_10539 (a loaded texture's contents): the image read from the resources.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_10539 {
    public final class_1011 image;
    public final Object metadata;

    public class_10539(class_1011 image, Object metadata) {
        this.image = image;
        this.metadata = metadata;
    }

    public static class_10539 method_65871(class_3300 resources, class_2960 id) throws IOException {
        try (InputStream in = resources.open(id)) {
            return new class_10539(class_1011.method_4309(in), null);
        }
    }
}
