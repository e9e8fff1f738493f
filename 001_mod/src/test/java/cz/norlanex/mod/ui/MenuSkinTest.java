package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Keys;

import java.nio.file.Files;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The openers of the mod's screens, and what every screen init adds. */
class MenuSkinTest {
    @BeforeAll
    static void game() throws Exception {
        FabricLoader.getInstance().configDir = Files.createTempDirectory("norlanex-skin");
        new class_310();
        if (Keys.menu == null) Keys.register();
    }

    @Test
    void openOpensTheScreenEachNameNamesOverItsParent() {
        class_437 title = new class_442();
        Map<String, Class<?>> names = Map.of("mods", MenuScreen.class, "camera", ScreenshotsScreen.class,
                "clips", ClipsScreen.class, "friends", FriendsScreen.class, "wardrobe", WardrobeScreen.class,
                "host", HostScreen.class);
        names.forEach((name, type) -> {
            MenuSkin.open(name, title);
            assertEquals(type, Platform.screen().getClass(), name);
            Platform.screen().method_25419();
            assertSame(title, Platform.screen(), name);
        });
    }

    @Test
    void initLaysTheTitleOutAndTheMenuKeyOpensTheMenuOverVanillaMenusOnly() {
        class_437 title = new class_442();
        title.field_22789 = 854;
        title.field_22790 = 480;
        Platform.setScreen(title);
        MenuSkin.onInit(title, 854);
        assertTrue(Platform.widgets(title).stream().anyMatch(MenuSkin::isOurs));
        menuKey(title);
        assertTrue(Platform.screen() instanceof MenuScreen);
        class_437 menu = Platform.screen();
        MenuSkin.onInit(menu, 854);
        menuKey(menu);
        assertSame(menu, Platform.screen());
        assertTrue(MenuSkin.isVanillaMenu(title) && MenuSkin.isVanillaMenu(new class_433(true)));
        assertFalse(MenuSkin.isVanillaMenu(menu));
    }

    /** Right Shift on {@code s}, as the game hands it to the screen's key listeners. */
    static void menuKey(class_437 s) {
        ScreenKeyboardEvents.afterKeyPress(s).listeners.forEach(l -> l.accept(s, new class_11908(344, 0, 0)));
    }
}
