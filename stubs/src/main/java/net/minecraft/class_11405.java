// Stand-in for the game's class_11405 (a texture loaded by id): one image for a .png id, else the six
// faces <id>_0.png .. <id>_5.png of a cube map; loaded on first use, a missing one is null.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_11405 {
    public final class_2960 id;
    private BufferedImage[] faces;

    public class_11405(class_2960 id) {
        this.id = id;
    }

    public BufferedImage[] faces(class_3300 resources) {
        if (faces == null) {
            String p = id.method_12832();
            faces = new BufferedImage[p.endsWith(".png") ? 1 : 6];
            for (int i = 0; i < faces.length; i++) {
                try {
                    faces[i] = class_10539.method_65871(resources, faces.length == 1 ? id
                            : class_2960.method_60655(id.method_12836(), p + "_" + i + ".png")).image.image;
                } catch (Exception ignored) {
                }
            }
        }
        return faces;
    }
}
