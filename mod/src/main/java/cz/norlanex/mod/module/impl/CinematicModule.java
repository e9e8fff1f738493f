package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;

import net.minecraft.class_310;

/** Turns the game's smooth camera on while on, and off again when switched off. */
public class CinematicModule extends Module {
    /** Whether this module turned the smooth camera on; it is only touched on a change. */
    private boolean applied;

    public CinematicModule() {
        super("cinematic", "Cinematic camera", false);
    }

    @Override
    public void tick() {
        if (enabled() == applied) return;
        applied = enabled();
        class_310.method_1551().field_1690.field_1914 = applied;
    }
}
