/*
 * Holds each module as a static singleton and keeps two lists: DEFAULT, which is fixed, and ORDER,
 * the user's mutable order. applyOrder rebuilds ORDER from saved ids so that each DEFAULT module
 * appears exactly once, and order() writes it back out. tick() walks ORDER, so every module's tick
 * runs once per client tick, enabled or not. Modules that other code reaches directly are public
 * constants; the rest exist only inside DEFAULT.
 */
package cz.norlanex.mod.module;

import cz.norlanex.mod.module.impl.ArmorModule;
import cz.norlanex.mod.module.impl.AutoGgModule;
import cz.norlanex.mod.module.impl.AutoSprintModule;
import cz.norlanex.mod.module.impl.CinematicModule;
import cz.norlanex.mod.module.impl.CrosshairModule;
import cz.norlanex.mod.module.impl.FpsModule;
import cz.norlanex.mod.module.impl.FreelookModule;
import cz.norlanex.mod.module.impl.FullbrightModule;
import cz.norlanex.mod.module.impl.HideHandModule;
import cz.norlanex.mod.module.impl.HudHiderModule;
import cz.norlanex.mod.module.impl.InfoHud;
import cz.norlanex.mod.module.impl.KeystrokesModule;
import cz.norlanex.mod.module.impl.LowFireModule;
import cz.norlanex.mod.module.impl.NowPlayingModule;
import cz.norlanex.mod.module.impl.PerformanceModule;
import cz.norlanex.mod.module.impl.PotionsModule;
import cz.norlanex.mod.module.impl.StreamerModule;
import cz.norlanex.mod.module.impl.ThemeModule;
import cz.norlanex.mod.module.impl.TimeModule;
import cz.norlanex.mod.module.impl.WeatherModule;
import cz.norlanex.mod.module.impl.ZoomModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every module, kept in the user's order: the menu lists them and the HUD draws them in it. */
public final class ModuleManager {
    private ModuleManager() {}

    public static final ThemeModule THEME = new ThemeModule();
    public static final PerformanceModule PERFORMANCE = new PerformanceModule();
    public static final HudHiderModule HUD_HIDER = new HudHiderModule();
    public static final CrosshairModule CROSSHAIR = new CrosshairModule();
    public static final ZoomModule ZOOM = new ZoomModule();
    public static final FreelookModule FREELOOK = new FreelookModule();
    /** Switches every other module and the mod's own extras off while on. */
    public static final Module VANILLA = new Module("vanilla", "Vanilla mode", false) {};
    public static final AutoGgModule AUTO_GG = new AutoGgModule();
    public static final AutoSprintModule AUTO_SPRINT = new AutoSprintModule();
    public static final CinematicModule CINEMATIC = new CinematicModule();
    public static final WeatherModule WEATHER = new WeatherModule();
    public static final TimeModule TIME = new TimeModule();
    public static final FullbrightModule FULLBRIGHT = new FullbrightModule();
    public static final StreamerModule STREAMER = new StreamerModule();
    public static final LowFireModule LOW_FIRE = new LowFireModule();
    public static final HideHandModule HIDE_HAND = new HideHandModule();
    /**
     * The factories return new instances, so DEFAULT lists these same constants, not fresh calls.
     * That way the HUD draws and saves the very object other code reaches through this field.
     */
    public static final HudModule COORDS = InfoHud.coords();
    public static final HudModule SESSION = InfoHud.session();
    public static final HudModule PING = InfoHud.ping();
    public static final HudModule NOW_PLAYING = new NowPlayingModule();

    /** HUD modules first, then the rest; Vanilla mode last. */
    private static final List<Module> DEFAULT = List.of(
            new FpsModule(), InfoHud.cps(), new KeystrokesModule(), COORDS, PING, SESSION,
            new ArmorModule(), new PotionsModule(), InfoHud.combo(), InfoHud.reach(), InfoHud.clock(),
            NOW_PLAYING, ZOOM, FREELOOK, CROSSHAIR, HUD_HIDER, FULLBRIGHT, CINEMATIC, AUTO_SPRINT,
            AUTO_GG, WEATHER, TIME, LOW_FIRE, HIDE_HAND, STREAMER, PERFORMANCE, THEME, VANILLA);
    /**
     * Mutable working copy. all() wraps it in a read-only view, so callers see later reorders but
     * cannot change the list themselves.
     */
    private static final List<Module> ORDER = new ArrayList<>(DEFAULT);

    public static List<Module> all() {
        return Collections.unmodifiableList(ORDER);
    }

    /** Module ids in the current order, as saved under "_order". */
    public static List<String> order() {
        // A new list on each call, so the caller may keep or change it.
        List<String> ids = new ArrayList<>();
        for (Module m : ORDER) ids.add(m.id);
        return ids;
    }

    /** The listed modules first, in that order; unknown ids are skipped, unlisted modules follow in the default order. */
    public static void applyOrder(List<String> ids) {
        // Example: ids ["theme", "bogus", "fps", "theme"] give out = [THEME, FPS]. The unknown id
        // matches nothing and the repeat is caught by contains(). The remaining 26 modules then
        // follow in default order.
        List<Module> out = new ArrayList<>();
        for (String id : ids)
            for (Module m : DEFAULT)
                if (m.id.equals(id) && !out.contains(m)) out.add(m);
        for (Module m : DEFAULT)
            if (!out.contains(m)) out.add(m);
        // ORDER is replaced only once out is complete. Clearing and refilling keeps the same list
        // object, so views already handed out by all() stay valid.
        ORDER.clear();
        ORDER.addAll(out);
    }

    public static void resetOrder() {
        ORDER.clear();
        ORDER.addAll(DEFAULT);
    }

    /**
     * The user's saved switch on VANILLA decides; enabled() of every other module reads this.
     */
    public static boolean vanilla() {
        return VANILLA.userEnabled();
    }

    /** Once per client tick, after the keys and the combat tracker. */
    public static void tick() {
        // Modules tick in the user's order, including disabled ones, so each can undo game changes
        // after Vanilla mode or a toggle.
        for (Module m : ORDER) m.tick();
    }
}
