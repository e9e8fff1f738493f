/*
 * Tests Config's round trip through norlanex.json inside a JUnit temporary directory. The class
 * setup points FabricLoader's game and config directories there, so every save and load in these
 * tests touches only that file. One test saves changed module state, overwrites it, loads the file
 * and checks the saved values came back. A second writes a file by hand with bad values and
 * unknown ids, and a third checks what Borderless answers from the saved performance setting. All
 * three change ModuleManager's static modules, so a value one test sets may still be in place when
 * the next runs.
 */
package cz.norlanex.mod.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.norlanex.mod.module.ModuleManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** norlanex.json: what Config saves comes back on load, and what Borderless reads before modules are ready. */
class ConfigTest {
    /**
     * Set once in start; the bad-values test writes this path itself and later reads back what
     * save wrote to it.
     */
    static Path file;

    @BeforeAll
    static void start(@TempDir Path dir) {
        // Both directories must be set before Config or the class_310 below first use them, or the
        // file would land outside the temporary directory.
        FabricLoader.getInstance().gameDir = dir;
        FabricLoader.getInstance().configDir = dir.resolve("config");
        file = dir.resolve("config/norlanex.json");
        // Built only for its side effects; the reference is dropped.
        new class_310();
    }

    @Test
    void saveThenLoadRestoresOrderSwitchesPositionsAndSettings() {
        // Only two ids are named; the check below shows the remaining ids follow them, with fps
        // next.
        ModuleManager.applyOrder(List.of("clock", "zoom"));
        ModuleManager.ZOOM.setEnabled(false);
        ModuleManager.COORDS.x = 0.25f;
        ModuleManager.COORDS.y = 0.75f;
        ModuleManager.LOW_FIRE.offset.set(0.5);
        ModuleManager.WEATHER.weather.set(2);
        Config.save();

        // Each value is set to something other than what was saved, so the assertions can only
        // pass if load really restores them.
        ModuleManager.resetOrder();
        ModuleManager.ZOOM.setEnabled(true);
        ModuleManager.COORDS.resetLayout();
        ModuleManager.LOW_FIRE.offset.set(0.3);
        ModuleManager.WEATHER.weather.set(0);
        Config.load();

        // Only the first three ids are compared, because the rest of the order is just whatever
        // follows the two named ids.
        assertEquals(List.of("clock", "zoom", "fps"), ModuleManager.order().subList(0, 3));
        assertFalse(ModuleManager.ZOOM.userEnabled());
        assertEquals(0.25f, ModuleManager.COORDS.x);
        assertEquals(0.75f, ModuleManager.COORDS.y);
        assertEquals(0.5, ModuleManager.LOW_FIRE.offset.get());
        assertEquals(2, ModuleManager.WEATHER.weather.index());
    }

    @Test
    void badValuesKeepTheirDefaultsAndUnknownIdsAreDropped() throws Exception {
        Files.createDirectories(file.getParent());
        // The file holds an id the mod doesn't know ("ghost"), a string where zoom's factor needs
        // a number, and theme values out of range.
        Files.writeString(file, """
                {"_order": ["ghost", "theme"],
                 "ghost": {"enabled": true},
                 "zoom": {"settings": {"factor": "big", "scroll": false}},
                 "theme": {"settings": {"theme": 9, "accent": 99, "opacity": 500}}}
                """);
        Config.load();
        // "ghost" is dropped, so theme is the first id left in the order.
        assertEquals("theme", ModuleManager.order().get(0));
        // "big" cannot be read, so factor stays at 4.0, while scroll in the same object is still
        // applied.
        assertEquals(4.0, ModuleManager.ZOOM.factor.get());
        assertFalse(ModuleManager.ZOOM.scroll.on(), "one bad value doesn't stop the others");
        // Theme index 9 and accent 99 both come back as 0, but opacity 500 is clamped to 100.0.
        assertEquals(0, ModuleManager.THEME.theme.index());
        assertEquals(0, ModuleManager.THEME.accent.get());
        assertEquals(100.0, ModuleManager.THEME.opacity.get(), "numbers are clamped");
        Config.save();
        // Saving after the load writes only known ids, so the unknown one disappears from the
        // file.
        assertFalse(Files.readString(file).contains("ghost"));
    }

    @Test
    void borderlessReadsThePerformanceSettingFromTheSavedFile() {
        // With ready false, enabled() cannot answer from a ready module, so the first check has to
        // come from the file that save has just written.
        Borderless.ready = false;
        // Loads a JSON false into the setting whose id is borderless, the same way reading the
        // file would; orElseThrow fails the test if PERFORMANCE has no such setting.
        ModuleManager.PERFORMANCE.settings.stream().filter(s -> s.id.equals("borderless")).findFirst().orElseThrow()
                .load(new com.google.gson.JsonPrimitive(false));
        Config.save();
        assertFalse(Borderless.enabled());
        Borderless.ready = true;
        assertFalse(Borderless.enabled());
        // Borderless reads false both before and after ready, while the PERFORMANCE module itself
        // stays enabled: it is the setting that switches it off, not the module.
        assertTrue(ModuleManager.PERFORMANCE.enabled());
    }
}
