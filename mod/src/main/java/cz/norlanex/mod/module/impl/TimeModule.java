package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.NumberSetting;

/** A fixed time of day on the client (TimeMixin). */
public class TimeModule extends Module {
    /** In ticks of the 24000-tick day; 6000 is noon. */
    public final NumberSetting time = add(new NumberSetting("time", "Time of day", 6000, 0, 23500, 500, ""));

    public TimeModule() {
        super("time", "Time Control", false);
    }

    /** The set time on the world's current day, so the day count (and moon phase) stays real. */
    public long dayTime(long real) {
        return real - Math.floorMod(real, 24000L) + time.get().longValue();
    }
}
