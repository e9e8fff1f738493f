// Stand-in for the game's class_4603 (screen overlays such as fire): the fire overlay records the
// height the pose stack puts it at (nothing is drawn in 3D).
package net.minecraft;

import org.joml.Vector3f;

public class class_4603 {
    public static float fireY = Float.NaN;

    public static void method_23070(class_4587 pose, class_4597 buffers, class_1058 sprite) {
        fireY = pose.matrices.getTranslation(new Vector3f()).y;
    }
}
