package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.BoolSetting;

import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Look around without turning: while active, mouse turns of the player move {@link #yaw} and
 * {@link #pitch} (the camera's angles) and the player keeps its own.
 */
public class FreelookModule extends Module {
    public final BoolSetting toggle = add(new BoolSetting("toggle", "Press to toggle", false));
    /** The camera's angles while active, in degrees; they start at the player's. */
    public float yaw, pitch;
    private boolean on;

    public FreelookModule() {
        super("freelook", "Freelook", true);
    }

    /** Each tick: whether the key is held, and whether it went down this tick. */
    public void onKey(boolean held, boolean pressedThisTick) {
        boolean was = active();
        on = toggle.on() ? on != pressedThisTick : held;
        class_746 p = class_310.method_1551().field_1724;
        if (active() && !was && p != null) {
            yaw = p.method_36454();
            pitch = p.method_36455();
        }
    }

    public boolean active() {
        return on && enabled();
    }

    /** Same scale and pitch limits as the game's own turning. */
    public void turn(double dx, double dy) {
        yaw += (float) dx * 0.15f;
        pitch = Math.max(-90f, Math.min(90f, pitch + (float) dy * 0.15f));
    }
}
