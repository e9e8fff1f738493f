package cz.norlanex.mod.hud;

import cz.norlanex.mod.core.Config;
import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.module.ModuleManager;

import java.util.Set;

/** Bundles of HUD modules. Applying a preset resets every HUD module's layout,
    turns the listed modules on and everything else off. */
public final class HudPresets {
    private HudPresets() {}

    /**
     * Each set holds HudModule ids; an id absent from the set turns that module off, so an empty
     * set turns every HUD module off.
     */
    public record Preset(String label, Set<String> modules) {}

    public static final Preset[] ALL = {
            new Preset("PvP", Set.of("fps", "cps", "keystrokes", "armor", "potions",
                    "combo", "reach")),
            new Preset("Minimal", Set.of("fps", "armor")),
            new Preset("Streamer", Set.of("fps", "keystrokes", "session", "clock")),
            new Preset("Recording", Set.of()), // every HUD module off
    };

    /**
     * The layout is reset before enabling, so each preset starts from default positions. Config is
     * saved once, after all modules change.
     */
    public static void apply(Preset preset) {
        for (cz.norlanex.mod.module.Module m : ModuleManager.all()) {
            if (m instanceof HudModule h) {
                h.resetLayout();
                h.setEnabled(preset.modules().contains(h.id));
            }
        }
        Config.save();
    }

    /**
     * Restores default positions only; which modules are enabled stays as it was. Saves
     * afterwards.
     */
    public static void resetLayout() {
        for (cz.norlanex.mod.module.Module m : ModuleManager.all()) {
            if (m instanceof HudModule h) h.resetLayout();
        }
        Config.save();
    }
}
