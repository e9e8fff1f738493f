package cz.norlanex.mod.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.module.ModuleManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_9919;
import net.minecraft.class_9927;

/**
 * Automated in-game A/B benchmark, enabled by {@code NORLANEX_BENCH=<dir>}. After a warm-up it
 * runs segments of SEG ticks with optimizations OFF/ON per the plan, either walking the player
 * with a panning camera and oscillating render distance, or (static mode) holding a fixed view.
 * Per segment it records {avgFps, p50, p99, p99.9, low1, max, >30/>50 frame counts,
 * render-section count, throttled/unfocused %} and a validity flag, then writes everything
 * plus a summary to bench.json in that dir and restores the user's settings.
 *
 * With the env var unset none of this runs.
 */
public final class Bench {
    private Bench() {}

    private static final String DIR = System.getenv("NORLANEX_BENCH");
    private static final boolean STATIC = "static".equals(System.getenv("NORLANEX_BENCH_MODE"));

    private static final int SEG = 600;                                // 30 s per segment
    private static final int LOW_RD = 8;
    private static final int HIGH_RD = 20;                             // oscillation render distance
    // STATIC mode pins one render distance (overridable via NORLANEX_BENCH_RD).
    private static final int STATIC_RD = env("NORLANEX_BENCH_RD", 12);
    /**
     * A missing variable (parseInt(null) throws) or a non-numeric one falls back to the default.
     */
    private static int env(String k, int d) { try { return Integer.parseInt(System.getenv(k)); } catch (RuntimeException e) { return d; } }
    /**
     * Warm-up in ticks. At the 20 ticks/s implied by SEG, the default is 900 → 45 s in static mode
     * and 300 → 15 s otherwise.
     */
    private static final int WARM = env("NORLANEX_BENCH_WARM", STATIC ? 900 : 300);
    private static final boolean[] PLAN = plan();

    /** NORLANEX_BENCH_PLAN="01101" → runs segments with optimizations OFF/ON per char (one run). */
    private static boolean[] plan() {
        String p = System.getenv("NORLANEX_BENCH_PLAN");
        // Default plan is OFF, ON, ON, OFF. Any character other than '1' means OFF. A default
        // non-static run takes 300 + 4 × 600 = 2700 ticks.
        if (p == null || p.isEmpty()) return new boolean[] { false, true, true, false };
        boolean[] a = new boolean[p.length()];
        for (int i = 0; i < a.length; i++) a[i] = p.charAt(i) == '1';
        return a;
    }

    private static int tick;
    private static boolean started, finished;

    // ---- setting/option snapshot (restored on finish) ----
    private static int userRd, userFps; private static class_9927 userInactive; private static boolean userVsync, userPerf;

    // ---- per-segment accumulators ----
    private static List<Float> current = new ArrayList<>();
    private static int throttled, unfocused;
    private static long sectionSum; private static int sectionSamples;
    private static final JsonArray results = new JsonArray();

    public static boolean active() { return DIR != null && !finished; }

    /** Called each client tick. */
    public static void tick(class_310 mc) {
        // Ticks are counted only while a player exists, so warm-up starts once in a world.
        if (DIR == null || finished || mc.field_1724 == null) return;
        tick++;
        // Snapshot the user's settings exactly once, before any override, so finish() can restore
        // them.
        if (!started) {
            started = true;
            userPerf = ModuleManager.PERFORMANCE.userEnabled();
            userRd = mc.field_1690.method_42503().method_41753();
            userFps = mc.field_1690.method_42524().method_41753();
            userVsync = mc.field_1690.method_42433().method_41753();
            // STATIC mode keeps one render distance for the whole run.
            mc.field_1690.method_42503().method_41748(STATIC ? STATIC_RD : LOW_RD);
            // Must be read before the override below, or the restored value would be the bench's
            // own.
            userInactive = mc.field_1690.method_61970().method_41753();
            // Override the inactivity fps limiting for the run; the validity check still reports throttling.
            mc.field_1690.method_61970().method_41748(class_9927.field_52743);
            // Raise the fps cap so measured frames aren't held back by the limiter.
            mc.field_1690.method_42524().method_41748(260);
            // Keep vsync off too.
            mc.field_1690.method_42433().method_41748(false);
            NorlanexLog.info("Bench: warming up");
        }

        // Scripted movement: forward + sprint + jump held, with a steady yaw sweep.
        // STATIC mode holds yaw/pitch at 0 so every run samples the same view.
        if (STATIC) {
            mc.field_1724.method_36456(0.0f);
            mc.field_1724.method_36457(0.0f);
        } else {
            walk(mc);
        }

        if (tick < WARM) return;                       // warm-up, not measured
        int measured = tick - WARM;
        int segment = measured / SEG;
        // Past the last planned segment. finish() sets finished, so later ticks return at the top.
        if (segment >= PLAN.length) { finish(mc); return; }
        // Tick within the segment, 0..SEG-1.
        int local = measured % SEG;

        if (local == 0) beginSegment(segment);

        // Outside STATIC mode the render distance oscillates between HIGH_RD and LOW_RD.
        if (!STATIC && (local == 0 || local == 300)) mc.field_1690.method_42503().method_41748(HIGH_RD);
        if (!STATIC && (local == 150 || local == 450)) mc.field_1690.method_42503().method_41748(LOW_RD);

        // Ends on the last tick, so the next tick (local 0) begins the following segment.
        if (local == SEG - 1) endSegment(segment);
    }

    private static void walk(class_310 mc) {
        mc.field_1690.field_1894.method_23481(true);   // forward
        mc.field_1690.field_1867.method_23481(true);   // sprint
        mc.field_1690.field_1903.method_23481(true);   // jump
        mc.field_1724.method_36456(mc.field_1724.method_36454() + 0.35f); // pan the camera → rendered-set churn
    }

    private static void beginSegment(int s) {
        ModuleManager.PERFORMANCE.setEnabled(PLAN[s]);
        current = new ArrayList<>(SEG * 20);
        throttled = 0; unfocused = 0; sectionSum = 0; sectionSamples = 0;
        class_310 mc = class_310.method_1551();
        // Runs once per reported frame. Throttled and unfocused are counted per frame, and the
        // section count is sampled every 10th frame.
        PerfMonitor.setSink(ms -> {
            current.add(ms);
            // Any limiter state other than field_55843 counts as throttled.
            if (mc.method_61964().method_66514() != class_9919.class_10601.field_55843) throttled++;
            if (!mc.method_1569()) unfocused++;
            if (current.size() % 10 == 0) { sectionSum += Platform.renderedSections(mc); sectionSamples++; }
        });
        NorlanexLog.info("Bench: segment " + s + " optimizations " + (PLAN[s] ? "ON" : "OFF"));
    }

    private static void endSegment(int s) {
        // Detach first so frames between segments aren't counted.
        PerfMonitor.setSink(null);
        List<Float> list = current;
        int n = list.size();
        // A dropped segment appears in neither the segment list nor the summary.
        if (n < 100) return;              // not enough samples — drop

        float[] a = new float[n];
        double sum = 0; int over30 = 0, over50 = 0;
        for (int i = 0; i < n; i++) { a[i] = list.get(i); sum += a[i]; if (a[i] > 30) over30++; if (a[i] > 50) over50++; }
        Arrays.sort(a);
        JsonObject o = new JsonObject();
        o.addProperty("segment", s);
        o.addProperty("optimizations", PLAN[s]);
        o.addProperty("frames", n);
        // Frames per total seconds. For example, 12000 frames summing to 200000 ms gives 60 fps.
        o.addProperty("avgFps", round(1000.0 * n / sum));
        o.addProperty("p50Ms", round(a[n / 2]));
        // Nearest-rank percentile: index ceil(n·0.99)−1, clamped to the last element. For n = 1000
        // this is index 989.
        o.addProperty("p99Ms", round(a[Math.min(n - 1, (int) Math.ceil(n * 0.99) - 1)]));
        o.addProperty("p999Ms", round(a[Math.min(n - 1, (int) Math.ceil(n * 0.999) - 1)]));
        // The fps equivalent of the p99 frame time. For example, 25 ms → 40 fps.
        o.addProperty("low1Fps", round(1000.0 / a[Math.min(n - 1, (int) Math.ceil(n * 0.99) - 1)]));
        o.addProperty("maxMs", round(a[n - 1]));
        o.addProperty("over30", over30);
        o.addProperty("over50", over50);
        o.addProperty("avgSections", sectionSamples == 0 ? 0L : Math.round((double) sectionSum / sectionSamples));
        o.addProperty("throttledPct", round(100.0 * throttled / n));
        o.addProperty("unfocusedPct", round(100.0 * unfocused / n));
        // For example, with n = 1000 at most 9 unfocused frames are allowed.
        o.addProperty("valid", throttled == 0 && unfocused * 100 < n);   // never throttled, under 1% unfocused
        results.add(o);
    }

    /**
     * Rounds to two decimals, e.g. 59.996 → 60.0.
     */
    private static double round(double v) { return Math.round(v * 100.0) / 100.0; }

    private static void finish(class_310 mc) {
        // Set first so tick() stops scripting and measuring from here on.
        finished = true;
        // Stop scripting + restore the user's settings.
        mc.field_1690.field_1894.method_23481(false);
        mc.field_1690.field_1867.method_23481(false);
        mc.field_1690.field_1903.method_23481(false);
        mc.field_1690.method_42503().method_41748(userRd);
        mc.field_1690.method_42524().method_41748(userFps);
        mc.field_1690.method_42433().method_41748(userVsync);
        mc.field_1690.method_61970().method_41748(userInactive);
        ModuleManager.PERFORMANCE.setEnabled(userPerf);

        JsonObject out = new JsonObject();
        out.add("segments", results);
        out.add("summary", summary());
        Gson g = new GsonBuilder().setPrettyPrinting().create();
        // A write failure is only logged; the user's settings are already restored by then.
        try { Files.writeString(Path.of(DIR, "bench.json"), g.toJson(out), StandardCharsets.UTF_8); NorlanexLog.info("Bench: done, wrote bench.json"); }
        catch (IOException e) { NorlanexLog.warn("Bench: couldn't write the result: " + e.getMessage()); }
    }

    private static JsonObject summary() {
        JsonObject s = new JsonObject();
        // Averages over the valid segments, split by optimizations OFF/ON.
        for (boolean on : new boolean[] { false, true }) {
            double fps = 0, low = 0, p999 = 0, max = 0, o30 = 0, o50 = 0; int n = 0;
            for (JsonElement el : results) {
                JsonObject e = el.getAsJsonObject();
                if (e.get("optimizations").getAsBoolean() != on || !e.get("valid").getAsBoolean()) continue;
                fps += e.get("avgFps").getAsDouble(); low += e.get("low1Fps").getAsDouble();
                p999 += e.get("p999Ms").getAsDouble(); max += e.get("maxMs").getAsDouble();
                o30 += e.get("over30").getAsInt(); o50 += e.get("over50").getAsInt(); n++;
            }
            // A side with no valid segments is left out of the summary entirely.
            if (n == 0) continue;
            JsonObject c = new JsonObject();
            c.addProperty("avgFps", round(fps / n)); c.addProperty("low1Fps", round(low / n));
            c.addProperty("p999Ms", round(p999 / n)); c.addProperty("maxMs", round(max / n));
            c.addProperty("over30PerSegment", round(o30 / n)); c.addProperty("over50PerSegment", round(o50 / n));
            c.addProperty("validSegments", n);
            s.add(on ? "optimizationsOn" : "optimizationsOff", c);
        }
        return s;
    }
}
