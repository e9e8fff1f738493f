/*
 * Exercises the modules directly against a headless client that start builds once: the zoom factor
 * and wheel, freelook angles, time and weather overrides, auto-gg, auto-sprint, fullbright,
 * vanilla mode, and the performance culling thresholds. All tests share the static client, the
 * player and the module singletons in ModuleManager, so state one test leaves behind is seen by
 * the next. Several tests therefore end by restoring enabled flags, held keys and toggle settings.
 * The set helper pushes values through the same JSON load path Config uses, so each value is
 * checked as it would be parsed.
 */
package cz.norlanex.mod.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import cz.norlanex.mod.core.Culling;
import cz.norlanex.mod.mixin.OptionValueAccess;
import cz.norlanex.mod.module.impl.FreelookModule;
import cz.norlanex.mod.module.impl.ZoomModule;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_7172;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the mixins and hooks rest on that live in the modules, against the headless client. */
class ModuleRulesTest {
    /**
     * Built once in start, with field_1724 pointing at the same object as player.
     */
    static class_310 mc;
    static class_746 player;

    /** What OptionValueAccess gives the option at run time, where Mixin applies it. */
    static class RawOption extends class_7172<Double> implements OptionValueAccess {
        RawOption(double value) {
            super(value);
        }

        public Object norlanex$get() {
            return method_41753();
        }

        public void norlanex$set(Object value) {
            method_41748((Double) value);
        }
    }

    /**
     * The loader's game and config directories point into the temporary directory before the
     * client is constructed, so anything written during the run lands there. The connection is
     * created here so tests can read its sentChat list.
     */
    @BeforeAll
    static void start(@TempDir Path dir) {
        FabricLoader.getInstance().gameDir = dir;
        FabricLoader.getInstance().configDir = dir.resolve("config");
        mc = new class_310();
        mc.field_1724 = player = new class_746();
        mc.connection = new class_634();
    }

    @AfterEach
    void leaveVanillaMode() {
        // Runs after every test, failing ones included, because vanilla mode makes every other
        // module report disabled and would break later tests.
        ModuleManager.VANILLA.setEnabled(false);
    }

    /** Sets a setting the way Config loads it. */
    static void set(Module m, String id, Object value) {
        // Finds the setting by id and loads the value after Gson turns it into a JSON tree. An
        // unknown id throws from orElseThrow.
        m.settings.stream().filter(s -> s.id.equals(id)).findFirst().orElseThrow().load(new Gson().toJsonTree(value));
    }

    @Test
    void zoomActsOnlyWhileHeldAndFollowsTheWheel() {
        ZoomModule z = ModuleManager.ZOOM;
        assertEquals(1.0, z.factor());
        assertFalse(z.onScroll(1));
        z.setHeld(true);
        assertEquals(4.0, z.factor());
        assertEquals(0.25, z.sensitivity());
        assertTrue(z.onScroll(1));
        assertEquals(5.0, z.factor());
        for (int i = 0; i < 20; i++) z.onScroll(-1);
        assertEquals(1.0, z.factor(), "never zooms out past 1x");
        z.sensitivity.set(false);
        assertEquals(1.0, z.sensitivity());
        z.scroll.set(false);
        assertFalse(z.onScroll(1), "the wheel goes to the game");
        z.setHeld(false);
        assertEquals(1.0, z.factor());
        z.setHeld(true);
        assertEquals(4.0, z.factor(), "a new hold starts from the setting");
        z.setEnabled(false);
        assertEquals(1.0, z.factor());
        // Leaves zoom enabled and released; the vanilla-mode test expects a hold to give factor 4.
        z.setHeld(false);
        z.setEnabled(true);
    }

    @Test
    void freelookTurnsTheCameraAnglesNotThePlayer() {
        FreelookModule f = ModuleManager.FREELOOK;
        player.method_36456(30f);
        player.method_36457(10f);
        f.onKey(true, true);
        assertTrue(f.active());
        assertEquals(30f, f.yaw);
        assertEquals(10f, f.pitch);
        f.turn(100, 1000);
        assertEquals(45f, f.yaw, 1e-4);
        assertEquals(90f, f.pitch, "pitch stops at straight down");
        assertEquals(30f, player.method_36454());
        f.onKey(false, false);
        assertFalse(f.active());

        // In toggle mode a press and release leave freelook on, and the next press turns it off.
        // Toggle is put back to false afterwards.
        f.toggle.set(true);
        f.onKey(true, true);
        f.onKey(false, false);
        assertTrue(f.active(), "toggle mode stays on after release");
        f.onKey(true, true);
        assertFalse(f.active());
        f.toggle.set(false);
    }

    @Test
    void timeAndWeatherOverrides() {
        // Only the time within the day is replaced: 3·24000+5000 becomes 3·24000+18000, which is
        // 90000. Weather 0 means no rain, 1 means rain without thunder, and 2 means thunder.
        ModuleManager.TIME.time.set(18000.0);
        assertEquals(3 * 24000 + 18000, ModuleManager.TIME.dayTime(3 * 24000 + 5000), "the day count stays");
        var weather = ModuleManager.WEATHER;
        assertEquals(0f, weather.rain());
        weather.weather.set(1);
        assertEquals(1f, weather.rain());
        assertEquals(0f, weather.thunder());
        weather.weather.set(2);
        assertEquals(1f, weather.thunder());
    }

    @Test
    void autoGgSaysGgOncePerGameEnd() {
        // The connection appends every chat line it sends to this list. A join line sends nothing.
        // A winner line, even with leading spaces, followed by a killer line from the same game
        // end yields exactly one "gg".
        List<String> sent = mc.connection.sentChat;
        ModuleManager.AUTO_GG.onGameMessage("Winner: Steve");
        assertTrue(sent.isEmpty(), "off by default");
        ModuleManager.AUTO_GG.setEnabled(true);
        ModuleManager.AUTO_GG.onGameMessage("Steve joined the game");
        assertTrue(sent.isEmpty());
        ModuleManager.AUTO_GG.onGameMessage("        Winner - Steve");
        ModuleManager.AUTO_GG.onGameMessage("1st Killer - Steve - 7");
        assertEquals(List.of("gg"), sent);
        ModuleManager.AUTO_GG.setEnabled(false);
    }

    @Test
    void autoSprintStopsOnSneakUntilForwardIsPressedAgain() {
        // Holding forward makes a tick set sprinting. A sneak press stops it until forward goes up
        // for one tick and down again.
        class_304 forward = mc.field_1690.field_1894;
        ModuleManager.AUTO_SPRINT.setEnabled(true);
        forward.method_23481(true);
        ModuleManager.tick();
        assertTrue(player.sprinting);
        ModuleManager.AUTO_SPRINT.onSneakPressed();
        ModuleManager.tick();
        assertFalse(player.sprinting);
        forward.method_23481(false);
        ModuleManager.tick();
        forward.method_23481(true);
        ModuleManager.tick();
        assertTrue(player.sprinting);
        // Sprinting is cleared by hand, so the next assertion only passes if a tick while sneaking
        // doesn't set it again.
        player.sprinting = false;
        player.sneaking = true;
        ModuleManager.tick();
        assertFalse(player.sprinting, "no sprint while sneaking");
        player.sneaking = false;
        forward.method_23481(false);
        ModuleManager.AUTO_SPRINT.setEnabled(false);
    }

    @Test
    void fullbrightRestoresTheUsersGamma() {
        // Gamma is replaced by a RawOption at 0.3, so the module reaches it through
        // OptionValueAccess.
        mc.field_1690.gamma = new RawOption(0.3);
        ModuleManager.FULLBRIGHT.setEnabled(true);
        ModuleManager.tick();
        assertTrue(mc.field_1690.method_42473().method_41753() > 1.0);
        // A second tick while enabled must not overwrite the remembered 0.3 with the raised value;
        // otherwise disabling would not restore 0.3.
        ModuleManager.tick();
        ModuleManager.FULLBRIGHT.setEnabled(false);
        ModuleManager.tick();
        assertEquals(0.3, mc.field_1690.method_42473().method_41753());
    }

    @Test
    void vanillaModeSwitchesEffectsOffAndKeepsChoices() {
        ModuleManager.CINEMATIC.setEnabled(true);
        ModuleManager.ZOOM.setHeld(true);
        ModuleManager.tick();
        assertTrue(mc.field_1690.field_1914);
        ModuleManager.VANILLA.setEnabled(true);
        ModuleManager.tick();
        assertFalse(mc.field_1690.field_1914, "smooth camera off");
        assertEquals(1.0, ModuleManager.ZOOM.factor());
        // m.id as the message names whichever module broke the rule.
        for (Module m : ModuleManager.all()) assertEquals(m == ModuleManager.VANILLA, m.enabled(), m.id);
        assertTrue(ModuleManager.CINEMATIC.userEnabled());
        ModuleManager.VANILLA.setEnabled(false);
        ModuleManager.tick();
        assertTrue(mc.field_1690.field_1914);
        assertEquals(4.0, ModuleManager.ZOOM.factor());
        ModuleManager.ZOOM.setHeld(false);
        ModuleManager.CINEMATIC.setEnabled(false);
        ModuleManager.tick();
    }

    @Test
    void performanceThresholdsReachCulling() {
        var perf = ModuleManager.PERFORMANCE;
        assertTrue(Culling.cullNameTag(33 * 33));
        assertFalse(Culling.cullNameTag(31 * 31));
        set(perf, "name_tag_distance", 0);
        assertFalse(Culling.cullNameTag(1e9), "0 turns name-tag culling off");

        class_243 camera = new class_243(0.5, 64.5, 0.5);
        // Block entities lie 70 and 60 blocks along x from a camera at the block centre. The
        // default range lies between them, and 80 keeps both.
        class_2586 far = new class_2586(new class_2338(70, 64, 0)), near = new class_2586(new class_2338(60, 64, 0));
        assertTrue(Culling.cullBlockEntity(far, camera));
        assertFalse(Culling.cullBlockEntity(near, camera));
        set(perf, "block_entity_distance", 80);
        assertFalse(Culling.cullBlockEntity(far, camera));

        set(perf, "entity_culling", 2);
        class_1297 mob = new class_1297();
        class_1542 item = new class_1542();
        class_1657 other = new class_1657();
        mob.x = 70;
        item.x = 40;
        other.x = 300;
        assertTrue(Culling.cullEntity(mob, 0, 0, 0));
        assertTrue(Culling.cullEntity(item, 0, 0, 0), "small things have their own, shorter range");
        assertFalse(Culling.cullEntity(other, 0, 0, 0), "players are never culled by distance");
        mob.x = 60;
        assertFalse(Culling.cullEntity(mob, 0, 0, 0));
        mob.x = 70;
        perf.setEnabled(false);
        assertFalse(Culling.cullEntity(mob, 0, 0, 0));
        perf.setEnabled(true);
        set(perf, "entity_culling", 0);
        assertFalse(Culling.cullEntity(mob, 0, 0, 0));
    }
}
