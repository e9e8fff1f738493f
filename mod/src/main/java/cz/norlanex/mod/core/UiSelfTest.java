/*
 * Runs a scripted visual check of the mod's screens when the NORLANEX_UI_TEST variable names a
 * folder, saving PNG files into it. Each call to tick advances one of two counters: titleTicks
 * while mc.field_1724 is null, ticks otherwise. Each counter value maps to one action in a switch,
 * so a screen or module is set on one tick and captured by shot on a later one, and a module, flag
 * or HUD change is usually undone a few ticks after its capture. Neither counter is ever reset, so
 * each sequence plays at most once per run of the game.
 */
package cz.norlanex.mod.core;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.social.SocialFeed;
import cz.norlanex.mod.social.Sync;
import cz.norlanex.mod.ui.ClipsScreen;
import cz.norlanex.mod.ui.EmoteWheelScreen;
import cz.norlanex.mod.ui.FriendsScreen;
import cz.norlanex.mod.ui.HostScreen;
import cz.norlanex.mod.ui.HudEditorScreen;
import cz.norlanex.mod.ui.MenuScreen;
import cz.norlanex.mod.ui.OnlineToast;
import cz.norlanex.mod.ui.PanelScreen;
import cz.norlanex.mod.ui.ScreenshotsScreen;
import cz.norlanex.mod.ui.ServerInfoScreen;
import cz.norlanex.mod.ui.WardrobeScreen;
import cz.norlanex.mod.ui.WorldWizardScreen;

import java.io.File;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_442;
import net.minecraft.class_446;
import net.minecraft.class_525;
import net.minecraft.class_5498;
import net.minecraft.class_6599;

/** Drives the screens and saves a screenshot of each — visual check without running around. */
public final class UiSelfTest {
    /**
     * Only static members; no instances are made.
     */
    private UiSelfTest() {
    }

    /**
     * Read once at class load. When NORLANEX_UI_TEST is unset, tick returns at once and the whole
     * test is off.
     */
    private static final String DIR = System.getenv("NORLANEX_UI_TEST");
    /**
     * In-world step counter, incremented only when mc.field_1724 is non-null; values past 1160
     * match no case and do nothing.
     */
    private static int ticks;
    /**
     * Set true at step 200 and false at 240, so only the 4-zoom shot at 230 and selftest-b.png at
     * 232 fall inside that window.
     */
    public static boolean zoom;

    /**
     * Entry point per call: does nothing without DIR, otherwise advances exactly one of the two
     * sequences by one step.
     */
    public static void tick(class_310 mc) {
        if (DIR == null) return;
        // While this field is null the title sequence runs and the in-world counter stays put, so
        // the in-world sequence only starts counting once the field is set.
        if (mc.field_1724 == null) {
            titleTick();
            return;
        }
        // Incremented before the switch, so the first in-world call sees 1 and the first action
        // fires on the 20th such call.
        ticks++;
        switch (ticks) {
            case 20 -> {
                // HUD on so each element is visible in the screenshots.
                ModuleManager.COORDS.setEnabled(true);
                ModuleManager.SESSION.setEnabled(true);
                ModuleManager.PING.setEnabled(true);
                ModuleManager.CROSSHAIR.setEnabled(true);
                ModuleManager.ZOOM.setEnabled(true);
                ModuleManager.NOW_PLAYING.setEnabled(true);
            }
            // Forty steps after the modules are enabled at 20.
            case 60 -> shot(mc, "0-hud");
            case 62 -> {
                // Unlike shot, this writes into Shots.dir(), not into the NORLANEX_UI_TEST folder.
                Platform.screenshot(new File(Shots.dir().toFile(), "selftest-a.png"));
            }
            case 80 -> Platform.setScreen(new MenuScreen(null));
            case 110 -> shot(mc, "1-menu");
            case 112 -> {
                // Start dragging a module in the menu for the next screenshot.
                if (Platform.screen() instanceof MenuScreen ms) ms.selfTestDrag(5, 1);
            }
            case 116 -> shot(mc, "1b-drag");
            case 118 -> {
                if (Platform.screen() instanceof MenuScreen ms) ms.selfTestDrop();
            }
            // Runs right after the drop at 118 and before the settings menu opens at 120, so the
            // drag test's effect on module order is not carried into later shots.
            case 119 -> ModuleManager.resetOrder();
            case 120 -> Platform.setScreen(new MenuScreen(null, ModuleManager.CROSSHAIR));
            case 150 -> shot(mc, "2-settings");
            case 160 -> Platform.setScreen(new HudEditorScreen(null));
            case 190 -> shot(mc, "3-editor");
            case 200 -> {
                Platform.setScreen(null);
                // Closing the screen first lets the zoom shot show the world, not a menu.
                zoom = true;
            }
            case 230 -> shot(mc, "4-zoom");
            case 232 -> { // screenshot with the zoom on
                Platform.screenshot(new File(Shots.dir().toFile(), "selftest-b.png"));
            }
            case 240 -> zoom = false;
            case 250 -> {
                ModuleManager.VANILLA.setEnabled(true);
                Platform.setScreen(new MenuScreen(null));
            }
            case 280 -> shot(mc, "5-vanilla");
            case 290 -> {
                ModuleManager.VANILLA.setEnabled(false);
                Platform.setScreen(null);
            }
            case 300 -> { // friends screen with world sharing opened
                FriendsScreen fs = new FriendsScreen(null);
                Platform.setScreen(fs);
                // Opened and given the share-world action in the same step; the first entry is
                // selected 34 steps later at 340.
                fs.shareWorld();
            }
            case 340 -> {
                if (Platform.screen() instanceof FriendsScreen fs) fs.selectFirst();
            }
            case 380 -> shot(mc, "6-friends");
            case 390 -> {
                Platform.setScreen(null);
                // Apply the test cape and look at it from behind.
                Sync.testCape(mc.field_1724.method_5667(),
                        System.getenv().getOrDefault("NORLANEX_TEST_CAPE", "justice"));
                // This option is set to field_26665 here and switched to field_26664 at 440, so
                // shots 430 through 434 are taken with field_26665.
                mc.field_1690.method_31043(class_5498.field_26665);
            }
            case 430 -> shot(mc, "7-cape");
            case 431 -> { // elytra: equipped only if NORLANEX_TEST_ELYTRA is set
                if (System.getenv("NORLANEX_TEST_ELYTRA") != null)
                    mc.field_1724.method_5673(class_1304.field_6174,
                        new class_1799(class_1802.field_8833));
            }
            case 434 -> {
                // The variable is read again here, so both the equip at 431 and this step depend
                // on the same setting; when unset, no elytra shot is written.
                if (System.getenv("NORLANEX_TEST_ELYTRA") != null) {
                    shot(mc, "7b-elytra");
                    // Puts class_1799.field_8037 back in the same slot right after the capture.
                    mc.field_1724.method_5673(class_1304.field_6174,
                        class_1799.field_8037);
                }
            }
            case 436 -> { // clip toast preview
                // HUD hidden from 436 to 448, so the 7c-cliptoast shot at 446 shows the toast
                // without the rest of the HUD.
                Platform.setHudHidden(true);
                SocialFeed.testClipToast("Clip saved", "Minecraft · 30 s · 42 MB");
            }
            case 440 -> mc.field_1690.method_31043(class_5498.field_26664);
            case 446 -> shot(mc, "7c-cliptoast");
            case 448 -> Platform.setHudHidden(false);
            case 450 -> Platform.setScreen(new class_433(true));
            case 470 -> shot(mc, "8-pause");
            case 475 -> Platform.setScreen(null);
            case 480 -> ModuleManager.HUD_HIDER.setEnabled(true);
            case 510 -> shot(mc, "9-clean");
            case 515 -> ModuleManager.HUD_HIDER.setEnabled(false);
            case 520 -> Platform.setScreen(new class_433(true));
            case 550 -> shot(mc, "10-topbar");
            case 555 -> {
                Platform.setScreen(new HostScreen(null));
            }
            case 585 -> shot(mc, "11-host");
            case 590 -> Platform.setScreen(new ScreenshotsScreen(null));
            case 640 -> shot(mc, "12-screenshots");
            case 645 -> Platform.setScreen(new WardrobeScreen(null));
            case 690 -> shot(mc, "13-wardrobe");
            // Applies to whichever screen is open, which should be the WardrobeScreen from 645;
            // tab index 2 backs the 14-capes shot.
            case 692 -> { if (Platform.screen() instanceof PanelScreen p) p.selectTab(2); }
            case 715 -> shot(mc, "14-capes");
            case 717 -> {
                // Tab 1 plus startBlank set up the 15-editor shot at 740.
                if (Platform.screen() instanceof WardrobeScreen w) { w.selectTab(1); w.startBlank(); }
            }
            case 740 -> shot(mc, "15-editor");
            case 742 -> { if (Platform.screen() instanceof PanelScreen p) p.selectTab(3); }
            case 760 -> shot(mc, "16-emotes");
            case 762 -> Platform.setScreen(new ClipsScreen(null));
            case 800 -> shot(mc, "17-clips");
            case 805 -> {
                Platform.setScreen(null);
                Emotes.playMine("wave");
            }
            case 830 -> shot(mc, "18-emote");
            case 860 -> Platform.setScreen(new EmoteWheelScreen());
            case 880 -> shot(mc, "19-wheel");
            case 885 -> {
                Platform.setScreen(null);
                // VANILLA stays on through the 20-vanilla-pause shot at 920 and is turned off at
                // 925.
                ModuleManager.VANILLA.setEnabled(true);
            }
            case 890 -> Platform.setScreen(new class_433(true));
            case 920 -> shot(mc, "20-vanilla-pause");
            case 925 -> {
                Platform.setScreen(null);
                ModuleManager.VANILLA.setEnabled(false);
            }
            case 930 -> {
                Platform.screenshot(new File(Shots.dir().toFile(), "selftest-c.png"));
            }
            case 952 -> shot(mc, "21-shotcard");
            case 960 -> Emotes.playMine("bow");
            case 980 -> shot(mc, "22-bow");
            case 1005 -> Emotes.playMine("sit");
            case 1030 -> shot(mc, "23-sit");
            case 1035 -> {
                Platform.setScreen(null);
                // Repeats resets already done earlier as a cleanup before the online-toast and
                // Fullbright steps.
                ModuleManager.VANILLA.setEnabled(false);
                Platform.setHudHidden(false);
            }
            case 1040 -> { // fake "a friend is online" toast — a preview for eyes
                // The UUID string has its four dashes removed, so a 36-character form becomes 32
                // hex characters.
                OnlineToast.push(mc.field_1724.method_5667().toString().replace("-", ""),
                    "Notch", "is online!");
            }
            case 1052 -> shot(mc, "24-online");
            case 1060 -> ModuleManager.FULLBRIGHT.setEnabled(true);
            case 1075 -> {
                // Logs gamma while Fullbright is on and disables it in the same step after the
                // shot; step 1080 logs it again five steps later for comparison.
                NorlanexLog.info("UI test: gamma with Fullbright = "
                    + mc.field_1690.method_42473().method_41753());
                shot(mc, "25-fullbright");
                ModuleManager.FULLBRIGHT.setEnabled(false);
            }
            case 1080 -> NorlanexLog.info("UI test: gamma after Fullbright = "
                + mc.field_1690.method_42473().method_41753());
            // Flips the boolean option by writing its own negation; the same flip at 1120 returns
            // it to its starting value.
            case 1090 -> mc.field_1690.method_42447().method_41748(!mc.field_1690.method_42447().method_41753());
            case 1110 -> {
                // Logged twenty steps after the flip so the window size and Borderless.active
                // reflect it.
                NorlanexLog.info("UI test: fullscreen=" + mc.field_1690.method_42447().method_41753()
                    + " borderless=" + Borderless.active
                    + " size=" + mc.method_22683().method_4489() + "x" + mc.method_22683().method_4506());
            }
            case 1112 -> shot(mc, "26-fullscreen");
            case 1120 -> mc.field_1690.method_42447().method_41748(!mc.field_1690.method_42447().method_41753());
            case 1140 -> {
                NorlanexLog.info("UI test: after F11 again fullscreen=" + mc.field_1690.method_42447().method_41753()
                    + " borderless=" + Borderless.active
                    + " size=" + mc.method_22683().method_4489() + "x" + mc.method_22683().method_4506());
            }
            case 1150 -> shot(mc, "27-before-leave");
            // Last in-world action; later steps match no case.
            case 1160 -> mc.method_72099(); // leave the world
        }
    }

    /**
     * Title step counter, advanced only while mc.field_1724 is null and never reset.
     */
    private static int titleTicks;

    /** The main menu and the screens opened from it, for an eyes-check of the look. */
    private static void titleTick() {
        // Pre-increment, so the first title call sees 1.
        switch (++titleTicks) {
            case 140 -> shot(null, "title-panorama");
            case 148 -> {
                // A preview of the loading screen for the eyes, without the real download.
                System.setProperty("norlanex.loadingpreview", "1");
            }
            case 150 -> shot(null, "title-loading");
            case 151 -> { System.clearProperty("norlanex.loadingpreview"); }
            case 152 -> shot(null, "title-pills");
            // Each options screen is built with the current screen as parent, so they stack on
            // whatever is open.
            case 155 -> Platform.setScreen(Platform.testOptions(Platform.screen()));
            case 166 -> shot(null, "title-options");
            case 168 -> {
                // titleTick has no client argument, so the instance is fetched here.
                class_310 mc = class_310.method_1551();
                Platform.setScreen(new class_6599(Platform.screen(), mc.field_1690));
            }
            case 178 -> shot(null, "title-controls");
            case 180 -> {
                class_310 mc = class_310.method_1551();
                Platform.setScreen(new class_446(Platform.screen(), mc, mc.field_1690));
            }
            case 190 -> shot(null, "title-video");
            // Opened with the current screen as parent, unlike HudEditorScreen at 250, which gets
            // null.
            case 200 -> Platform.setScreen(new MenuScreen(Platform.screen()));
            case 240 -> shot(null, "title-menu");
            case 250 -> Platform.setScreen(new HudEditorScreen(null));
            case 290 -> shot(null, "title-editor");
            case 300 -> Platform.setScreen(new FriendsScreen(Platform.screen()));
            case 340 -> shot(null, "title-friends");
            case 345 -> Platform.setScreen(new WardrobeScreen(Platform.screen()));
            case 385 -> shot(null, "title-wardrobe");
            case 390 -> {
                // Warm the featured server cache ourselves.
                Discover.featured();
                Platform.setScreen(new class_442());
            }
            case 420 -> shot(null, "title-norlanex");
            case 425 -> {
                // Second call at 425 after the first at 390; if the list is empty no info screen
                // opens and title-server captures whatever screen is open.
                List<Discover.Server> f = Discover.featured();
                if (!f.isEmpty()) Platform.setScreen(new ServerInfoScreen(f.get(0), Platform.screen()));
            }
            case 450 -> shot(null, "title-server");
            case 455 -> Platform.setScreen(new class_442());
            case 460 -> {
                // Create world, then step through the wizard below.
                class_525.method_31130(
                    class_310.method_1551(),
                    () -> Platform.setScreen(new class_442()));
            }
            case 490 -> shot(null, "title-world");
            // Steps 1, 2 and then -1 are passed to the wizard, with a shot after each of the first
            // two.
            case 492 -> wizard(1);
            case 500 -> shot(null, "title-world2");
            case 502 -> wizard(2);
            case 510 -> shot(null, "title-world3");
            case 515 -> wizard(-1);
        }
    }

    /** Steps the open create-world wizard, or warns when it isn't open. */
    private static void wizard(int step) {
        if (Platform.screen() instanceof WorldWizardScreen w) w.testStep(step);
        else NorlanexLog.warn("UI test: the create world wizard isn't open (" + Platform.screen() + ")");
    }

    /**
     * Writes name.png into the NORLANEX_UI_TEST folder. An existing file of that name is written over
     * by the platform call if it allows that.
     */
    private static void shot(class_310 mc, String name) {
        Platform.screenshot(new File(DIR, name + ".png"));
    }
}
