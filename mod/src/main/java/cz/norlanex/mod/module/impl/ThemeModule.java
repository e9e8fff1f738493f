/*
 * Collects the settings for the mod's look into one module, which is constructed with true like
 * the other on-by-default modules. Accent, theme, opacity and animations are public fields that
 * other code reads directly. The menu background and the menu and title screen switches are
 * private, so outside code reads them only through the accessor methods, which return the current
 * option index or on state.
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.BoolSetting;
import cz.norlanex.mod.setting.ChoiceSetting;
import cz.norlanex.mod.setting.ColorSetting;
import cz.norlanex.mod.setting.NumberSetting;

/** The mod's look: accent, panel theme and opacity, and how far vanilla menus are restyled. */
public class ThemeModule extends Module {
    /** 0 follows the launcher's accent. */
    public final ColorSetting accent = add(new ColorSetting("accent", "Accent", 0));
    /** Indexes Theme's rows. */
    public final ChoiceSetting theme = add(new ChoiceSetting("theme", "Theme", 0, "Dark", "Frosted", "Midnight", "Black"));
    /**
     * Every set or load clamps this to 30..100 and snaps it to whole percents, so a panel keeps at
     * least 30 % opacity.
     */
    public final NumberSetting opacity = add(new NumberSetting("opacity", "Panel opacity", 94, 30, 100, 1, "%"));
    public final BoolSetting animations = add(new BoolSetting("animations", "Animations", true));
    /** Glass is the default, as in MenuLook without this module. */
    private final ChoiceSetting menuBackground = add(new ChoiceSetting("menu_background", "Menu background", 4,
            "Vanilla", "Clean", "Clean + glow", "Darker", "Glass"));
    private final BoolSetting restyleMenus = add(new BoolSetting("restyle_menus", "Restyle menus", true));
    private final BoolSetting titleLogo = add(new BoolSetting("title_logo", "Title logo", true));
    private final BoolSetting norlanexTitle = add(new BoolSetting("title_layout", "Three-column title screen", true));
    private final BoolSetting worldWizard = add(new BoolSetting("world_wizard", "World wizard", true));
    private final BoolSetting lastPanorama = add(new BoolSetting("last_panorama", "Last world panorama", true));

    public ThemeModule() {
        super("theme", "Theme", true);
    }

    /**
     * Index into the five options, 0 for Vanilla up to 4 for Glass; ChoiceSetting.load refuses a
     * saved index outside 0..4.
     */
    public int menuBackground() {
        return menuBackground.index();
    }

    public boolean restyleMenus() {
        return restyleMenus.on();
    }

    public boolean titleLogo() {
        return titleLogo.on();
    }

    public boolean norlanexTitle() {
        return norlanexTitle.on();
    }

    public boolean worldWizard() {
        return worldWizard.on();
    }

    public boolean lastPanorama() {
        return lastPanorama.on();
    }
}
