// Stand-in for the game's class_757 (the game renderer): only the members the mod calls.
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
    public float fov = 70f;

    public float method_3196(class_4184 camera, float partial, boolean useFovSetting) {
        return fov;
    }

    public void method_3172(float partial, boolean sleeping, Matrix4f projection) {
    }
}
