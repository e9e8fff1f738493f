package cz.norlanex.mod.compat;

import cz.norlanex.mod.core.Loader;

import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1109;
import net.minecraft.class_1132;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_339;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3521;
import net.minecraft.class_3675;
import net.minecraft.class_412;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * Cross-loader seam.
 *
 * <p>One entry point for game calls and for anything that must be registered differently on
 * Fabric and on other loaders.
 */
public final class Platform {
    private Platform() {}

    /**
     * One category shared by every binding made through key.
     */
    private static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655("norlanex", "main"));

    /** Registers a Norlanex keybind on whichever loader is running, and returns it. */
    public static class_304 key(String name, int defaultKey) {
        // The binding name becomes key.norlanex.<name>: for example "menu" gives key.norlanex.menu.
        var k = new class_304("key.norlanex." + name, class_3675.class_307.field_1668, defaultKey, CATEGORY);
        // Fabric registers through its key binding API; otherwise LoaderKeys adds the
        // binding to the game options' key list.
        return Loader.fabric() ? Fab.key(k) : LoaderKeys.add(k);
    }

    /** The currently open screen, if any. */
    public static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    /** Opens a screen. */
    public static void setScreen(class_437 screen) {
        class_310.method_1551().method_1507(screen);
    }

    /** Vanilla's hide-HUD option. */
    public static boolean hudHidden() {
        return class_310.method_1551().field_1690.field_1842;
    }

    public static void setHudHidden(boolean hidden) {
        class_310.method_1551().field_1690.field_1842 = hidden;
    }

    /** Shows a message on the action bar above the hotbar. */
    public static void actionBar(class_2561 message) {
        var p = class_310.method_1551().field_1724;
        // With no player, such as when no world is loaded, the message is dropped.
        if (p != null) p.method_7353(message, true);
    }

    /** Whether the debug screen is open. */
    public static boolean debugOpen() {
        return class_310.method_1551().field_61504.method_72776();
    }

    /** A registry key's path. */
    public static String keyPath(class_5321<?> key) {
        return key.method_29177().method_12832();
    }

    /**
     * The vanilla options screen, opened over {@code parent}.
     */
    public static class_437 testOptions(class_437 parent) {
        return new class_429(parent, class_310.method_1551().field_1690);
    }

    /**
     * Opens the integrated server to LAN and returns its port. If it is already open, returns the
     * port in use; returns -1 when there is no integrated server or publishing fails.
     */
    public static int openToLan() {
        class_310 mc = class_310.method_1551();
        class_1132 server = mc.method_1576();
        if (server == null) return -1;
        // If the server is already published, its current port is returned and it is not published
        // again.
        if (server.method_3860()) return server.method_3756();
        // This port is returned only if publishing on it succeeds; otherwise the result is -1.
        int port = class_3521.method_15302();
        return server.method_3763(mc.field_1761.method_2920(), false, port) ? port : -1;
    }

    /** Connects the game to the local LAN server on {@code 127.0.0.1:port}. */
    public static void connect(int port) {
        class_310 mc = class_310.method_1551();
        // Always loopback, so this joins the game's own published server and never a remote one.
        class_639 address = new class_639("127.0.0.1", port);
        class_642 data = new class_642("Norlanex", "127.0.0.1:" + port, class_642.class_8678.field_45611);
        class_412.method_36877(mc.field_1755, mc, address, data, false, null);
    }

    /** Connects to a server given as an address string. */
    public static void connectTo(String address) {
        class_310 mc = class_310.method_1551();
        class_639 server = class_639.method_2950(address);
        // The same string is used as both the entry's name and its address.
        class_642 data = new class_642(address, address, class_642.class_8678.field_45611);
        class_412.method_36877(mc.field_1755, mc, server, data, false, null);
    }

    public static boolean singleplayer() {
        return class_310.method_1551().method_1496();
    }

    public static boolean inWorld() {
        return class_310.method_1551().field_1687 != null;
    }

    public static int renderedSections(class_310 mc) {
        return mc.field_1769.method_3246();
    }

    /** Adds a widget to a screen through the loader's own API. */
    public static void addWidget(class_437 screen, class_339 w) {
        // Index 0 puts the widget first on both paths.
        if (Loader.fabric()) Fab.widgets(screen).add(0, w);
        else LoaderScreens.addWidget(screen, w);
    }

    /** The widgets on {@code screen}. */
    public static List<class_339> widgets(class_437 screen) {
        // On Fabric this is Fabric's own list. Elsewhere it is a new list, so adding to it has no
        // effect there; use addWidget instead.
        return Loader.fabric() ? Fab.widgets(screen) : LoaderScreens.widgets(screen);
    }

    /**
     * Runs {@code draw} after a screen renders.
     */
    public static void afterScreenRender(class_437 screen, cz.norlanex.mod.ui.ScreenDraw draw) {
        // On other loaders these hooks last only until LoaderScreens.beforeInit clears them for
        // that screen.
        if (Loader.fabric()) Fab.afterRender(screen, draw);
        else LoaderScreens.afterRender(screen, draw);
    }

    /**
     * Plays the UI click sound.
     */
    public static void clickSound() {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4757((class_3414) class_3417.field_15015.comp_349(), 1.4f, 0.35f));
    }

    /**
     * Captures the window framebuffer and writes it to {@code out}.
     */
    public static void screenshot(java.io.File out) {
        // Writing happens inside the callback. Failures there are logged, not thrown to the
        // caller.
        class_318.method_1663(class_310.method_1551().method_1522(), img -> {
            // try-with-resources closes the captured image even when writing fails.
            try (img) {
                // The result of mkdirs is ignored, so a directory that can't be made shows up as
                // the write's exception. An out with no parent gives null here, and that exception
                // is caught and logged like any other.
                out.getParentFile().mkdirs();
                img.method_4325(out);
                cz.norlanex.mod.core.NorlanexLog.info("UI test screenshot " + out);
            } catch (Exception e) {
                cz.norlanex.mod.core.NorlanexLog.warn("UI test screenshot failed: " + e);
            }
        });
    }

    /**
     * A Component rendered in our bundled UI font.
     */
    public static class_2561 uiFont(String text) {
        // Only the font is set, to norlanex:ui.
        return class_2561.method_43470(text).method_10862(class_2583.field_24360.method_27704(
                new class_11719.class_11721(class_2960.method_60655("norlanex", "ui"))));
    }

    /**
     * Opens the menu when the menu key is pressed on {@code screen}. Only hooked on Fabric.
     */
    public static void openMenuOnKey(class_437 screen) {
        // On other loaders this does nothing, so the menu key has no effect on open screens there.
        if (Loader.fabric()) Fab.menuKey(screen);
    }

    /** Fabric API calls, kept in their own class so they only load on Fabric. */
    private static final class Fab {
        static void menuKey(class_437 screen) {
            ScreenKeyboardEvents.afterKeyPress(screen).register((s, keyEvent) -> {
                var menu = cz.norlanex.mod.core.Keys.menu;
                // The press is ignored if another screen has replaced s in the meantime, or if a
                // Norlanex screen is showing, so the menu never opens over itself.
                if (menu != null && menu.method_1417(keyEvent) && Platform.screen() == s
                        && !(s instanceof JScreen)) {
                    Platform.setScreen(new cz.norlanex.mod.ui.MenuScreen(null));
                }
            });
        }
        static class_304 key(class_304 k) {
            return KeyBindingHelper.registerKeyBinding(k);
        }
        static List<class_339> widgets(class_437 screen) {
            // Fabric's own list for the screen; addWidget inserts into it directly.
            return Screens.getButtons(screen);
        }
        static void afterRender(class_437 screen, cz.norlanex.mod.ui.ScreenDraw draw) {
            ScreenEvents.afterRender(screen)
                    .register((s, g, mx, my, dt) -> draw.draw(new Draw(g), mx, my));
        }
    }
}
