/*
 * Holds only the offset setting; this class never reads it itself.
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.NumberSetting;

/** Moves the first-person fire overlay down (FireMixin). */
public class LowFireModule extends Module {
    public final NumberSetting offset = add(new NumberSetting("offset", "Offset", 0.3, 0, 0.6, 0.05, ""));

    public LowFireModule() {
        super("low_fire", "Low fire", false);
    }
}
