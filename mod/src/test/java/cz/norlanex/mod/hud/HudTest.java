/*
 * Tests HudRenderer and HudPresets against shared static state. start points the game and config
 * directories at a temporary directory, builds a class_310, and gives it a class_746 player and a
 * class_634 connection. The first test fills the player and the trackers with known values and
 * switches on every HudModule. It then collects each text drawn through an overridden
 * method_51439. The second test applies presets and checks which HudModules each one leaves on.
 */
package cz.norlanex.mod.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.ClickTracker;
import cz.norlanex.mod.core.CombatTracker;
import cz.norlanex.mod.core.Music;
import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.module.ModuleManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD modules as HudRenderer draws them, and the presets that switch them. */
class HudTest {
    /**
     * Set in start and given known coordinates, armour and effects by the first test.
     */
    static class_746 player;

    @BeforeAll
    static void start(@TempDir Path dir) {
        FabricLoader.getInstance().gameDir = dir;
        FabricLoader.getInstance().configDir = dir.resolve("config");
        class_310 mc = new class_310();
        mc.field_1724 = player = new class_746();
        mc.connection = new class_634();
    }

    @Test
    void everyHudModuleDrawsTheDataTheModKeeps() throws Exception {
        // Coordinates 12.7, 64 and -30.2 are expected as "12, 64, -31": each is floored, so -30.2
        // goes down to -31.
        player.x = 12.7;
        player.y = 64;
        player.z = -30.2;
        class_640 entry = new class_640();
        entry.latency = 42;
        // Registered under the player's own method_5667 key, so latency 42 is shown as "42 ms".
        class_310.method_1551().connection.players.put(player.method_5667(), entry);
        class_1799 helmet = new class_1799(class_1802.field_8833);
        // 363 maximum minus 63 damage leaves 300, which is the "300" expected below.
        helmet.maxDamage = 363;
        helmet.damage = 63;
        player.method_5673(class_1304.field_6169, helmet);
        // The effect with amplifier 1 shows as "Speed 2", and 1800 ticks show as "1:30" (1800 / 20
        // = 90 s).
        player.effects.add(new class_1293(new class_1293.Holder(new class_1293.Effect(class_2561.method_43470("Speed"))), 1, 1800));
        // Combo 3 shows as "3", and reach 3.14159 is cut to two places, "3.14".
        CombatTracker.combo = 3;
        CombatTracker.lastReach = 3.14159;
        Music.title = "Song";
        Music.artist = "Band";
        // One click with button 0, which the checks below expect to surface as the "1 | 0" and
        // "LMB" texts.
        ClickTracker.click(0);
        for (Module m : ModuleManager.all()) if (m instanceof HudModule) m.setEnabled(true);

        List<String> texts = new ArrayList<>();
        // This frame draws nothing; it only records the string of each text, so the check can look
        // for exact strings.
        class_332 frame = new class_332(854, 480) {
            @Override
            public void method_51439(class_327 font, class_2561 text, int x, int y, int argb, boolean shadow) {
                texts.add(text.getString());
            }
        };
        // The first render's texts are thrown away after a 120 ms pause; only the second render is
        // checked.
        HudRenderer.render(new Draw(frame));
        Thread.sleep(120);
        texts.clear();
        HudRenderer.render(new Draw(frame));
        for (String s : List.of("12, 64, -31", "42 ms", "Speed 2", "1:30", "300", "3", "3.14", "Song", "Band", "1 | 0", "LMB", "1"))
            assertTrue(texts.contains(s), s + " in " + texts);
    }

    @Test
    void presetsSwitchExactlyTheirHudModulesAndResetTheLayout() {
        ModuleManager.COORDS.x = 0.5f;
        ModuleManager.ZOOM.setEnabled(true);
        // ALL[0] switches on exactly the seven ids below and resets COORDS.x from 0.5 to 0.005.
        HudPresets.apply(HudPresets.ALL[0]);
        Set<String> on = Set.of("fps", "cps", "keystrokes", "armor", "potions", "combo", "reach");
        for (Module m : ModuleManager.all())
            if (m instanceof HudModule) assertEquals(on.contains(m.id), m.userEnabled(), m.id);
        assertEquals(0.005f, ModuleManager.COORDS.x);
        // ZOOM is not a HudModule, which is why the loop above skips it and the preset leaves it
        // on.
        assertTrue(ModuleManager.ZOOM.userEnabled(), "other modules stay as they were");
        // ALL[3] switches every HudModule off.
        HudPresets.apply(HudPresets.ALL[3]);
        for (Module m : ModuleManager.all()) if (m instanceof HudModule) assertEquals(false, m.userEnabled(), m.id);
    }
}
