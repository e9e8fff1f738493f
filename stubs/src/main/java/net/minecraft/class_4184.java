// Stand-in for the game's class_4184 (the camera): each frame it is set up from the entity it follows,
// taking that entity's angles (turned round when the third-person view looks back at it); only the
// angles are kept, as nothing is drawn in 3D.
package net.minecraft;

public class class_4184 {
    private float yRot, xRot;

    public void method_19321(class_1937 area, class_1297 entity, boolean detached, boolean mirror, float partial) {
        method_19325(entity.method_36454(), entity.method_36455());
        if (detached && mirror) method_19325(yRot + 180f, -xRot);
    }

    protected void method_19325(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float method_19330() {
        return yRot;
    }

    public float method_19329() {
        return xRot;
    }
}
