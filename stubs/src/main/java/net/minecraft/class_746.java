// Stand-in for the game's class_746 (the local player): the members the mod calls, plus plain
// walking from the movement keys, sprint and sneak, and fire from the world's fire block.
package net.minecraft;

import java.util.Arrays;

public class class_746 extends class_742 {
    public final class_1799[] hotbar = new class_1799[9];
    public int selected;

    public class_746() {
        Arrays.fill(hotbar, class_1799.field_8037);
    }

    public void tick(class_310 mc, class_638 world) {
        class_315 o = mc.field_1690;
        int forward = (o.field_1894.method_1434() ? 1 : 0) - (o.field_1881.method_1434() ? 1 : 0);
        int strafe = (o.field_1913.method_1434() ? 1 : 0) - (o.field_1849.method_1434() ? 1 : 0);
        sneaking = o.field_1832.method_1434();
        if (forward <= 0 || sneaking) sprinting = false;
        else if (o.field_1867.method_1434()) sprinting = true;
        // Walking is 0.216 blocks a tick, sprinting 30% faster, sneaking 30% of it.
        double speed = 0.216 * (sprinting ? 1.3 : sneaking ? 0.3 : 1.0), yaw = Math.toRadians(yRot);
        if (forward != 0 || strafe != 0) {
            double len = Math.hypot(forward, strafe);
            x += (strafe * Math.cos(yaw) - forward * Math.sin(yaw)) / len * speed;
            z += (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) / len * speed;
        }
        if (world.isFire(method_24515())) fireTicks = 160;
        if (health < 20f && food >= 18f && mc.ticks % 80 == 0) health = Math.min(20f, health + 1f);
        tick();
    }
}
