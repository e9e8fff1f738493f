package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.LastPanorama;
import cz.norlanex.mod.core.Shots;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_433;
import net.minecraft.class_437;

/** What the mod adds to every screen as it opens, and the openers of its own screens. */
public final class MenuSkin {
    private MenuSkin() {}

    /** The mod's own widgets on vanilla screens; weak, so they leave with their screen. */
    private static final Set<class_339> OURS = Collections.newSetFromMap(new WeakHashMap<>());

    /** After every screen init, re-inits on resize included. */
    public static void onInit(class_437 screen, int width) {
        TitleLayout.apply(screen, width);
        Platform.openMenuOnKey(screen);
        // The self-test's preview of the loading look, drawn over the screen while the property is set.
        Platform.afterScreenRender(screen, (g, mx, my) -> {
            if (System.getProperty("norlanex.loadingpreview") != null) MenuLook.loading(g, -1, -1, false, 0.6f);
        });
        if (screen instanceof class_433) {
            // The pause menu is the way out of a world, so the title panorama is taken as it opens.
            LastPanorama.capture(class_310.method_1551());
            // Esc while a shot card shows opens that shot in the editor instead.
            Shots.Shot shot = ShotPopup.current();
            if (shot != null) Platform.setScreen(ScreenshotsScreen.on(shot.path(), true, null));
        }
    }

    /** Opens the screen a menu card or key names, over {@code parent}. */
    public static void open(String name, class_437 parent) {
        switch (name) {
            case "mods" -> Platform.setScreen(new MenuScreen(parent));
            case "camera" -> Platform.setScreen(new ScreenshotsScreen(parent));
            case "clips" -> Platform.setScreen(new ClipsScreen(parent));
            case "friends" -> Platform.setScreen(new FriendsScreen(parent));
            case "wardrobe" -> Platform.setScreen(new WardrobeScreen(parent));
            case "host" -> Platform.setScreen(new HostScreen(parent));
            default -> {}
        }
    }

    public static boolean isOurs(class_339 w) {
        return OURS.contains(w);
    }

    public static void markOurs(class_339 w) {
        OURS.add(w);
    }

    /** The game's own menus: they pause the game, unlike its in-game screens, and ours aren't its classes. */
    public static boolean isVanillaMenu(class_437 screen) {
        return screen.getClass().getName().startsWith("net.minecraft.") && screen.method_25421();
    }
}
