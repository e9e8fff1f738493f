// Stand-in for the game's class_757 (the game renderer): the field of view from the FOV option, and
// the first-person hand pass (nothing is drawn in 3D; handDrawn records that it ran).
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
    public boolean handDrawn;

    public float method_3196(class_4184 camera, float partial, boolean useFovSetting) {
        class_310 mc = class_310.method_1551();
        return useFovSetting ? mc.field_1690.fov.method_41753().floatValue() : 70f;
    }

    public void method_3172(float partial, boolean sleeping, Matrix4f projection) {
        handDrawn = true;
    }
}
