package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.mixin.OptionValueAccess;
import cz.norlanex.mod.module.Module;

import net.minecraft.class_310;
import net.minecraft.class_7172;

/** Raises the gamma option past the slider's range while on and puts the user's value back when off. */
public class FullbrightModule extends Module {
    private static final double GAMMA = 16.0;
    /** The user's gamma while this module holds the option; null otherwise. */
    private Double saved;

    public FullbrightModule() {
        super("fullbright", "Fullbright", false);
    }

    @Override
    public void tick() {
        if (enabled() == (saved != null)) return;
        class_7172<Double> gamma = class_310.method_1551().field_1690.method_42473();
        // The option's own setter refuses values outside the slider, so the raw value is written.
        OptionValueAccess raw = (OptionValueAccess) (Object) gamma;
        if (saved == null) {
            saved = gamma.method_41753();
            raw.norlanex$set(GAMMA);
        } else {
            raw.norlanex$set(saved);
            saved = null;
        }
    }
}
