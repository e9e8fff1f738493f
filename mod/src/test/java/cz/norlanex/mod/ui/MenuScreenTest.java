package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Config;
import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.module.impl.FpsModule;
import cz.norlanex.mod.module.impl.ThemeModule;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Norlanex menu driven as the game drives it: a frame, then presses, drags and keys where it lays things out. */
class MenuScreenTest {
    static final int ROW = 24;

    @BeforeAll
    static void game() throws Exception {
        FabricLoader.getInstance().configDir = Files.createTempDirectory("norlanex-menu");
        new class_310();
    }

    @BeforeEach @AfterEach
    void reset() {
        Platform.setScreen(null);
        ModuleManager.resetOrder();
        ModuleManager.VANILLA.setEnabled(false);
        ThemeModule t = ModuleManager.THEME;
        t.accent.set(0); t.theme.set(0); t.opacity.set(94.0); t.animations.set(true);
    }

    /** The body's top: the 30 px header and 8 px under it. */
    static int body(MenuScreen ms) { return ms.py0 + 38; }

    static MenuScreen open(MenuScreen ms) {
        Platform.setScreen(ms);
        frame(0, 0);
        return ms;
    }

    static void frame(int x, int y) {
        class_437 s = Platform.screen();
        s.field_22789 = 854;
        s.field_22790 = 480;
        s.method_25394(new class_332(854, 480), x, y, 0);
    }

    static class_11909 at(double x, double y) { return new class_11909(x, y, new class_11910(0, 0)); }

    /** A frame with the mouse at (x, y), a press there, and the release. */
    static void click(int x, int y) {
        frame(x, y);
        Platform.screen().method_25402(at(x, y), false);
        Platform.screen().method_25406(at(x, y));
    }

    static void key(int key) { Platform.screen().method_25404(new class_11908(key, 0, 0)); }

    @Test
    void aToggleAndASettingReachTheModuleAndSurviveSaveAndLoad() {
        MenuScreen ms = open(new MenuScreen(null));
        // The HUD editor opens from the header and comes back to the menu.
        click(ms.px1 - 40, ms.py0 + 15);
        assertInstanceOf(HudEditorScreen.class, Platform.screen());
        key(256);
        assertSame(ms, Platform.screen());
        Module second = ModuleManager.all().get(1);
        boolean was = second.userEnabled();
        click(ms.bx1 - 20, body(ms) + ROW + 10); // the second row's switch
        assertEquals(!was, second.userEnabled());
        FpsModule fps = (FpsModule) ModuleManager.all().get(0);
        click(ms.bx0 + 60, body(ms) + 10); // the first row's name opens its settings
        int graph = fps.settings.indexOf(fps.graph);
        click(ms.bx1 - 16, body(ms) + 28 + graph * ROW + 10); // the graph switch
        assertTrue(fps.graph.on());
        key(256); // closing returns to the parent and saves
        assertNull(Platform.screen());
        second.setEnabled(was);
        fps.graph.set(false);
        Config.load();
        assertEquals(!was, second.userEnabled());
        assertTrue(fps.graph.on());
        second.setEnabled(was);
        fps.graph.set(false);
        Config.save();
    }

    @Test
    void draggingARowChangesTheSavedOrderAndClampsToTheEnds() {
        MenuScreen ms = open(new MenuScreen(null));
        List<String> before = ModuleManager.order();
        int x = ms.bx0 + 60, y0 = body(ms) + 10;
        frame(x, y0);
        ms.method_25402(at(x, y0), false);
        ms.method_25403(at(x, y0 + 3 * ROW), 0, 3 * ROW);
        ms.method_25406(at(x, y0 + 3 * ROW));
        List<String> want = new ArrayList<>(before);
        want.add(3, want.remove(0));
        assertEquals(want, ModuleManager.order());
        // Past the top, the row lands first.
        frame(x, y0 + ROW);
        ms.method_25402(at(x, y0 + ROW), false);
        ms.method_25403(at(x, -200), 0, -200);
        ms.method_25406(at(x, -200));
        want.add(0, want.remove(1));
        assertEquals(want, ModuleManager.order());
        ms.method_25419();
        ModuleManager.resetOrder();
        Config.load();
        assertEquals(want, ModuleManager.order());
        // A press that moves less than 4 px reorders nothing.
        Platform.setScreen(ms);
        ms.method_25402(at(x, y0), false);
        ms.method_25403(at(x, y0 + 3), 0, 3);
        ms.method_25406(at(x, y0 + 3));
        assertEquals(want, ModuleManager.order());
    }

    @Test
    void everySettingKindIsEditedByItsControl() {
        ThemeModule t = ModuleManager.THEME;
        MenuScreen ms = open(new MenuScreen(null, t));
        int r = ms.bx1 - 4, top = body(ms) + 28, n = t.theme.options.length;
        // Colour swatches, right-aligned; swatch 0 is "unset".
        click(r - 12 * 14 + 2 + 3 * 14 + 6, top + 11);
        assertEquals(3, t.accent.get());
        // The choice steps both ways and wraps.
        int w = Ui.w("›") + 14;
        click(r - w - 90 - 8, top + ROW + 10);
        assertEquals(n - 1, t.theme.index());
        click(r - 8, top + ROW + 10);
        assertEquals(0, t.theme.index());
        // The slider takes the pressed point, follows the drag, clamps, and stops on release.
        int y = top + 2 * ROW + 10;
        frame(r - 120, y);
        ms.method_25402(at(r - 120, y), false);
        assertEquals(30.0, t.opacity.get());
        ms.method_25403(at(r + 50, y), 170, 0);
        assertEquals(100.0, t.opacity.get());
        ms.method_25403(at(r - 60, y), -110, 0);
        assertEquals(65.0, t.opacity.get());
        ms.method_25406(at(r - 60, y));
        ms.method_25403(at(r - 120, y), -60, 0);
        assertEquals(65.0, t.opacity.get());
        click(r - 10, top + 3 * ROW + 10);
        assertFalse(t.animations.on());
    }

    @Test
    void inVanillaModeTheListMovesDownAndTheSwitchesStillWork() {
        ModuleManager.VANILLA.setEnabled(true);
        MenuScreen ms = open(new MenuScreen(null));
        Module first = ModuleManager.all().get(0);
        boolean was = first.userEnabled();
        // The notice takes 14 px, so this point is in the first row and not the second.
        click(ms.bx1 - 20, body(ms) + 30);
        assertEquals(!was, first.userEnabled());
        assertFalse(first.enabled());
        first.setEnabled(was);
    }
}
