package cz.norlanex.mod.core;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.ui.EmoteWheelScreen;
import cz.norlanex.mod.ui.FriendsScreen;
import cz.norlanex.mod.ui.MenuScreen;
import cz.norlanex.mod.ui.MenuSkin;
import cz.norlanex.mod.ui.ShotPopup;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * All Norlanex key bindings and their per-tick dispatch.
 */
public final class Keys {
    /**
     * These are null until register runs, and tick dereferences all of them. init registers them
     * first.
     */
    public static class_304 menu, zoom, freelook, cleanHud, cinematic, vanilla, friends;
    public static class_304 musicPlay, musicNext, musicPrev, emotes, shotSave, screenshots, wardrobe, host;
    private static boolean freelookWasDown;

    private Keys() {
    }

    public static void register() {
        menu = key("menu", GLFW.GLFW_KEY_RIGHT_SHIFT);
        zoom = key("zoom", GLFW.GLFW_KEY_C);
        freelook = key("freelook", GLFW.GLFW_KEY_LEFT_ALT);
        cleanHud = key("cleanhud", GLFW.GLFW_KEY_J);
        cinematic = key("cinematic", GLFW.GLFW_KEY_K);
        // GLFW_KEY_UNKNOWN leaves a binding unbound until the user sets one.
        vanilla = key("vanilla", GLFW.GLFW_KEY_UNKNOWN); // unbound by default
        friends = key("friends", GLFW.GLFW_KEY_U);
        // Music keys.
        musicPlay = key("music_play", GLFW.GLFW_KEY_END);
        musicNext = key("music_next", GLFW.GLFW_KEY_PAGE_DOWN);
        musicPrev = key("music_prev", GLFW.GLFW_KEY_PAGE_UP);
        // Emote wheel: single-press opens it in the game.
        emotes = key("emotes", GLFW.GLFW_KEY_B);
        // Screenshot save key, plus openers for the camera, wardrobe and host menu cards
        // (unbound by default).
        shotSave = key("shot_save", GLFW.GLFW_KEY_N);
        screenshots = key("screenshots", GLFW.GLFW_KEY_UNKNOWN);
        wardrobe = key("wardrobe", GLFW.GLFW_KEY_UNKNOWN);
        host = key("host", GLFW.GLFW_KEY_UNKNOWN);
    }

    /** Register a keybind through the platform layer. */
    private static class_304 key(String name, int glfwKey) {
        return Platform.key(name, glfwKey);
    }

    /** Process this client tick's presses and holds. */
    public static void tick(class_310 mc) {
        // Each loop drains every press queued this tick. Presses made while a screen is open are
        // consumed and dropped, not replayed later.
        while (menu.method_1436()) {
            if (Platform.screen() == null) Platform.setScreen(new MenuScreen(null));
        }
        while (vanilla.method_1436()) toggleWithToast(ModuleManager.VANILLA);
        while (friends.method_1436()) {
            if (Platform.screen() == null) Platform.setScreen(new FriendsScreen(null));
        }
        // Menu-card openers only act when no screen is open.
        boolean free = Platform.screen() == null;
        // The loop still drains presses when a screen is open, so they cannot fire after it
        // closes.
        while (screenshots.method_1436()) { if (free) MenuSkin.open("camera", null); }
        while (wardrobe.method_1436()) { if (free) MenuSkin.open("wardrobe", null); }
        while (host.method_1436()) { if (free) MenuSkin.open("host", null); }
        while (shotSave.method_1436()) ShotPopup.saveKey();
        // Emote wheel: opens only in-game, never under a menu, and never with Vanilla mode on.
        while (emotes.method_1436()) {
            // Needs a local player, so the wheel never opens from the title screen.
            if (free && !ModuleManager.vanilla() && mc.field_1724 != null)
                Platform.setScreen(new EmoteWheelScreen());
        }
        while (musicPlay.method_1436()) Music.command("playPause");
        while (musicNext.method_1436()) Music.command("next");
        while (musicPrev.method_1436()) Music.command("previous");
        // Vanilla mode blocks the HUD hider and cinematic toggles.
        boolean v = ModuleManager.vanilla();
        while (cleanHud.method_1436()) { if (!v) toggleWithToast(ModuleManager.HUD_HIDER); }
        while (cinematic.method_1436()) { if (!v) toggleWithToast(ModuleManager.CINEMATIC); }

        // Hold-to-engage keys: sample actual state.
        ModuleManager.ZOOM.setHeld(UiSelfTest.zoom
                || Platform.screen() == null && zoom.method_1434());

        // Freelook: report the held state and the press edge.
        boolean fl = freelook.method_1434();
        // The second argument is true only on the tick the key goes down.
        ModuleManager.FREELOOK.onKey(fl, fl && !freelookWasDown);
        // Must be updated after onKey, or the press edge would never be seen.
        freelookWasDown = fl;

        // Auto-sprint reacts to sneak presses outside Vanilla mode.
        if (!v) {
            while (mc.field_1690.field_1832.method_1436()) ModuleManager.AUTO_SPRINT.onSneakPressed();
        }
    }

    /**
     * Saves straight away so the toggle survives a crash. The action-bar toast is skipped when
     * there is no player.
     */
    private static void toggleWithToast(cz.norlanex.mod.module.Module m) {
        m.toggle(); Config.save();
        class_746 p = class_310.method_1551().field_1724;
        if (p != null)
            Platform.actionBar(class_2561.method_43470("§7" + m.name() + ": " + (m.userEnabled() ? "§aon" : "§coff")));
    }

}
