/*
 * Sprinting is driven from tick(). While forward is held and no sneak press has set the stopped
 * latch, the player is set sprinting each tick. onSneakPressed sets the latch, and releasing
 * forward clears it.
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;

import net.minecraft.class_310;
import net.minecraft.class_746;

/** Sprints whenever the player walks forward; a sneak press stops it until forward is pressed again. */
public class AutoSprintModule extends Module {
    private boolean stopped;

    public AutoSprintModule() {
        super("auto_sprint", "Auto sprint", false);
    }

    public void onSneakPressed() {
        class_746 p = class_310.method_1551().field_1724;
        if (!enabled() || p == null) return;
        stopped = true;
        p.method_5728(false);
    }

    @Override
    public void tick() {
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;
        if (p == null) return;
        // The latch clears on any tick the key is up, even while the module is off.
        if (!mc.field_1690.field_1894.method_1434()) stopped = false;
        else if (enabled() && !stopped && !p.method_5715()) p.method_5728(true);
    }
}
