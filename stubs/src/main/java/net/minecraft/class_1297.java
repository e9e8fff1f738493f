// Stand-in for the game's class_1297 (an entity): only the members the mod calls.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static int nextId;
    public int id = ++nextId;
    public UUID uuid = UUID.randomUUID();
    public class_2561 name = class_2561.method_43470("");
    public double x, y, z;
    /**
     * eyeHeight and height stay the same when sneaking is set, whereas the game lowers both for a
     * sneaking player.
     */
    public float yRot, xRot, eyeHeight = 1.62f;
    public float width = 0.6f, height = 1.8f;
    public int fireTicks;
    public boolean glowing, passenger, vehicle, sprinting, sneaking;
    public class_5529 removal;

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return name;
    }

    /** The name as shown to players; the stand-in has no teams to decorate it. */
    public class_2561 method_5476() {
        return name;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight, z);
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public float method_36454() {
        return yRot;
    }

    public float method_36455() {
        return xRot;
    }

    public void method_36456(float yRot) {
        this.yRot = yRot;
    }

    public void method_36457(float xRot) {
        this.xRot = xRot;
    }

    public void method_5872(double dx, double dy) {
        // Only the two angles change here, while the game also updates the previous-frame angles
        // and notifies the vehicle.
        yRot += (float) dx * 0.15f;
        xRot = Math.max(-90f, Math.min(90f, xRot + (float) dy * 0.15f));
    }

    public void tick() {
        // Only fire counts down here, and the game's tick does far more.
        if (fireTicks > 0) fireTicks--;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean method_5851() {
        return glowing;
    }

    public boolean method_5765() {
        return passenger;
    }

    public boolean method_5782() {
        return vehicle;
    }

    public boolean method_31481() {
        return removal != null;
    }

    public class_5529 method_35049() {
        return removal;
    }

    public enum class_5529 {
        field_26998
    }
}
