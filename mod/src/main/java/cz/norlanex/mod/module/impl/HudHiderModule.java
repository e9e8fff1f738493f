/*
 * Holds only settings: one switch per vanilla HUD part plus one for the mod's own HUD, read
 * elsewhere while the module is on. It has no tick and no state, so switching it off leaves every
 * choice as set.
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.BoolSetting;

/** Clean HUD: while on, hides the HUD parts whose setting is on (HudHooks and HudRenderer read them). */
public class HudHiderModule extends Module {
    /** The mod's own HUD modules. */
    public final BoolSetting norlanex = add(new BoolSetting("norlanex", "Norlanex HUD", false));
    /**
     * By default this hides the hotbar, bars, experience, scoreboard, boss bar and effects. Chat,
     * the player list, titles, the crosshair and the Norlanex HUD stay visible.
     */
    public final BoolSetting hotbar = add(new BoolSetting("hotbar", "Hotbar", true));
    public final BoolSetting bars = add(new BoolSetting("bars", "Health, food and armor", true));
    public final BoolSetting xp = add(new BoolSetting("xp", "Experience", true));
    public final BoolSetting chat = add(new BoolSetting("chat", "Chat", false));
    public final BoolSetting scoreboard = add(new BoolSetting("scoreboard", "Scoreboard", true));
    public final BoolSetting bossbar = add(new BoolSetting("bossbar", "Boss bar", true));
    public final BoolSetting effects = add(new BoolSetting("effects", "Status effects", true));
    public final BoolSetting tab = add(new BoolSetting("tab", "Player list", false));
    public final BoolSetting titles = add(new BoolSetting("titles", "Titles", false));
    public final BoolSetting crosshair = add(new BoolSetting("crosshair", "Crosshair", false));

    public HudHiderModule() {
        super("hud_hider", "Clean HUD", false);
    }
}
