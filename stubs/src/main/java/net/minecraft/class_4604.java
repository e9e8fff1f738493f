// Stand-in for the game's class_4604 (the view frustum): a plain horizontal view cone from the camera.
package net.minecraft;

public class class_4604 {
    public double x, z, yaw, halfAngle, range;

    public class_4604() {
    }

    public class_4604(double x, double z, float yaw, float fov, double aspect, double range) {
        this.x = x;
        this.z = z;
        this.yaw = yaw;
        this.halfAngle = Math.toDegrees(Math.atan(Math.tan(Math.toRadians(fov / 2)) * aspect)) + 10;
        this.range = range;
    }

    public boolean sees(class_238 box) {
        double dx = (box.field_1323 + box.field_1320) / 2 - x, dz = (box.field_1321 + box.field_1324) / 2 - z;
        if (dx * dx + dz * dz < 4) return true;
        double angle = Math.toDegrees(Math.atan2(-dx, dz)) - yaw;
        return Math.abs(Math.IEEEremainder(angle, 360)) <= halfAngle;
    }
}
