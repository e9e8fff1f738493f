// Stand-in for the game's class_4587 (a 3D pose stack): only the members the mod calls.
package net.minecraft;

import org.joml.Matrix4fStack;

public class class_4587 {
    public final Matrix4fStack matrices = new Matrix4fStack(16);

    public void method_22903() {
        matrices.pushMatrix();
    }

    public void method_22909() {
        matrices.popMatrix();
    }

    public void method_46416(float x, float y, float z) {
        matrices.translate(x, y, z);
    }
}
