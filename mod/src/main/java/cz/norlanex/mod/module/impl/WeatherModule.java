/*
 * Turns the weather choice into rain and thunder levels: Clear (0) gives 0 and 0, Rain (1) gives 1
 * and 0, Thunder (2) gives 1 and 1.
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.ChoiceSetting;

/** The client world's rain and thunder, whatever the server says (LevelMixin). */
public class WeatherModule extends Module {
    public final ChoiceSetting weather = add(new ChoiceSetting("weather", "Weather", 0, "Clear", "Rain", "Thunder"));

    public WeatherModule() {
        super("weather", "Weather", false);
    }

    public float rain() {
        return weather.index() >= 1 ? 1f : 0f;
    }

    public float thunder() {
        return weather.index() == 2 ? 1f : 0f;
    }
}
