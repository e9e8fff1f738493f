package cz.norlanex.mod.core;

import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.social.Bridge;
import cz.norlanex.mod.social.SocialFeed;
import cz.norlanex.mod.social.Sync;
import cz.norlanex.mod.ui.MenuSkin;
import cz.norlanex.mod.ui.ShotPopup;
import cz.norlanex.mod.ui.WorldWizardScreen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_525;

/**
 * Shared hooks called by the loader-specific entry points.
 */
public final class Hooks {
    /**
     * Makes init a one-shot even if more than one entry point calls it.
     */
    private static boolean started;

    private Hooks() {
    }

    /** One-shot startup: config, keys, social feed and sync. */
    public static void init() {
        if (started) return;
        started = true;
        // Config loads before Borderless.ready is set. LastPanorama.enabled reads the theme
        // setting only after that, so it sees loaded values.
        Config.load();
        Borderless.ready = true;
        Keys.register();
        SocialFeed.start();
        Sync.start();
    }

    /** Per-client-tick work. */
    public static void clientTick(class_310 mc) {
        Keys.tick(mc);
        CombatTracker.tick();
        ModuleManager.tick();
        ThreadTuner.tick();
        UiSelfTest.tick(mc);
        Bench.tick(mc);
        // Auto-screenshots are skipped while Vanilla mode is on.
        if (!ModuleManager.vanilla()) Shots.tick();
        // Expire finished emotes.
        Emotes.tick(mc);
        // Screenshot saved-popup.
        ShotPopup.tick(mc);
        // Apply a pending world swap.
        WorldWizardScreen.swapPending();
        // Leaving the hosted singleplayer world stops hosting it.
        if (SocialFeed.hostingWorld != null && !Platform.singleplayer()) {
            // Cleared before posting, so the stop request goes out once and not every tick.
            SocialFeed.hostingWorld = null;
            Bridge.async(() -> Bridge.post("/world/stop", new JsonObject()));
        }
    }

    /**
     * Client chat/system-message observer. Overlay (action bar) messages are ignored.
     */
    public static void gameMessage(class_2561 msg, boolean overlay) {
        // Action-bar messages never reach auto-GG or auto-clip.
        if (overlay) return;
        ModuleManager.AUTO_GG.onGameMessage(msg.getString());
        AutoClip.systemMessage(msg);
    }

    /** Clean client shutdown: persist the config and flush sync. */
    public static void stopping() {
        // The config is saved first, so a failing sync flush cannot lose settings.
        Config.save();
        Sync.flush();
    }

    /**
     * Any screen initialised: refresh the title panorama, offer the world wizard and skin the menu.
     */
    public static void screenInit(class_437 screen, int width) {
        // This runs on every title-screen init. The refresh itself reloads textures only when the
        // faces on disk changed.
        if (screen instanceof class_442) LastPanorama.refresh();
        if (screen instanceof class_525 c)
            WorldWizardScreen.offer(c);
        MenuSkin.onInit(screen, width);
    }
}
