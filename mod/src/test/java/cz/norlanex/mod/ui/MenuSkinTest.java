package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Keys;

import java.nio.file.Files;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_332;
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

    @Test
    void theLoadingLookDrawsTheWholeWordmarkAndThePercentage() {
        class_332 c = new class_332(854, 480);
        MenuLook.loading(new Draw(c), -1, -1, false, 0.5f);
        // Eight 5×7 glyphs at 5 px with 5 px gaps are 235 px; with the 46 px tile and its 12 px gap
        // the lockup is 293 px wide, centred: the X's last column is x=573, in the rows from y=204.
        int right = -1;
        for (int y = 204; y < 239; y++) for (int x = 0; x < 854; x++) if ((c.frame.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) right = Math.max(right, x);
        assertEquals(573, right);
        // "50%" in light grey glyphs, centred 11 px under the bar.
        int lit = 0;
        for (int y = 281; y < 295; y++) for (int x = 405; x < 450; x++) if ((c.frame.getRGB(x, y) & 0x808080) == 0x808080) lit++;
        assertTrue(lit > 50, lit + " lit pixels");
    }

    /** Right Shift on {@code s}, as the game hands it to the screen's key listeners. */
    static void menuKey(class_437 s) {
        ScreenKeyboardEvents.afterKeyPress(s).listeners.forEach(l -> l.accept(s, new class_11908(344, 0, 0)));
    }
}
