package cz.norlanex.mod.core;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.module.ModuleManager;

import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;

/** Frame-time recorder. Frames are timed from the gap between successive calls
 *  to [frame]: the wall-clock time between frames, idle in vsync included.
 *  Spikes over the configured threshold are appended, with GC and heap
 *  numbers, to a log.
 *
 *  [sink] observes individual frames, called on the render thread once per
 *  frame. */
public final class PerfMonitor {

    /** Receives every frame on the render thread. */
    public interface FrameSink { void frame(float frameMs); }

    private static volatile FrameSink sink;

    /** Attach or detach the per-frame observer. */
    public static void setSink(FrameSink s) { sink = s; }

    private PerfMonitor() {}

    /* Ring of recent frame times, in ms. 240 ≈ 4s at 60fps. */
    public static final int HISTORY = 240;
    private static final float[] frames = new float[HISTORY];
    private static int head, count;
    private static long last;

    /** Frames seen since launch, counted on every call to [frame]. */
    private static long frameNo;
    public static long frameNo() { return frameNo; }

    public record Stats(int avgFps, int lowFps, int worstFps, float worstMs, int spikes) {}

    private static volatile Stats stats = new Stats(0, 0, 0, 0f, 0);
    private static long statsAt;
    public static volatile int spikes;

    /** Call once per frame. */
    public static void frame() {
        frameNo++;
        Culling.endFrame();
        long now = System.nanoTime();
        long prev = last;
        last = now;
        // The first call only sets the baseline; there is no previous frame to measure against.
        if (prev == 0) return;
        float ms = (now - prev) / 1_000_000f;
        // last is already advanced, so the frame after a long stall is measured from here and
        // leaves the stall out.
        if (ms > 2000f) return; // pause/breakpoint, not a frame
        frames[head] = ms;
        head = (head + 1) % HISTORY;
        // Until the ring fills, samples sit at indices 0..count-1, which compute() relies on when
        // it copies the first n entries.
        if (count < HISTORY) count++;

        // Read the volatile once so a concurrent setSink(null) can't land between the null check
        // and the call.
        var s = sink;
        if (s != null) s.frame(ms);

        if (ms >= spikeMs()) onSpike(ms);

        // Stats are recomputed at most every 250 ms, not every frame.
        if (now - statsAt > 250_000_000L) {
            statsAt = now;
            stats = compute();
        }
    }

    public static Stats stats() { return stats; }

    /** Recent frame times in ms, oldest first. For the graph. */
    public static float[] recent(int n) {
        n = Math.min(n, count);
        float[] out = new float[n];
        // floorMod walks back from head across the wrap: head 3, n 5 reads indices 238, 239, 0, 1,
        // 2.
        for (int i = 0; i < n; i++) out[i] = frames[Math.floorMod(head - n + i, HISTORY)];
        return out;
    }

    private static Stats compute() {
        int n = count;
        // Fewer than 10 samples give zeros, not numbers from a couple of frames.
        if (n < 10) return new Stats(0, 0, 0, 0f, spikes);
        // Average fps comes from the mean frame time, "1% low" from the
        // 99th-percentile frame time, and the absolute worst frame is its own
        // number so a single hitch stays visible.
        float[] sorted = Arrays.copyOf(frames, n);
        Arrays.sort(sorted);
        double sum = 0;
        for (float f : sorted) sum += f;
        float avgMs = (float) (sum / n);
        // Index of the 99th-percentile frame: n 240 gives ceil(237.6) - 1 = 237, the third
        // slowest; n 10 gives 9, the slowest.
        float p99 = sorted[Math.min(n - 1, (int) Math.ceil(n * 0.99) - 1)];
        float worst = sorted[n - 1];
        return new Stats(
                Math.round(1000f / avgMs),
                Math.round(1000f / p99),
                Math.round(1000f / worst),
                worst,
                spikes);
    }

    private static float spikeMs() {
        var m = ModuleManager.PERFORMANCE;
        // 50 ms is the threshold when the module is absent.
        return m == null ? 50f : m.spikeMs();
    }

    /* GarbageCollectorMXBean counters are diffed against the last logged spike,
     * which tags a spike with the collections that ran since then. */
    private static long lastSpikeLogged;
    private static long lastGcCount, lastGcMs;
    private static Path logFile;

    private static void onSpike(float ms) {
        // Every spike is counted, whether or not it is logged.
        spikes++;
        var m = ModuleManager.PERFORMANCE;
        if (m == null || !m.logSpikes()) return;

        // At most one line per 400 ms.
        long now = System.currentTimeMillis();
        if (now - lastSpikeLogged < 400) return;
        lastSpikeLogged = now;

        long gcCount = 0, gcMs = 0;
        for (var gc : gcBeans()) {
            // Clamped at zero because the MXBean reports -1 when a counter is undefined.
            gcCount += Math.max(0, gc.getCollectionCount());
            gcMs += Math.max(0, gc.getCollectionTime());
        }
        var rt = Runtime.getRuntime();
        // Shifting by 20 turns bytes into MB.
        long used = (rt.totalMemory() - rt.freeMemory()) >> 20;
        long committed = rt.totalMemory() >> 20;
        long max = rt.maxMemory() >> 20;
        var mc = class_310.method_1551();

        String line = String.format(Locale.ROOT,
                "%tT  %.1f ms  gc:+%d (%d ms)  heap %d/%d MB (max %d)  window:%s  screen:%s  threads:%d%n",
                new Date(now), ms,
                gcCount - lastGcCount, gcMs - lastGcMs,
                used, committed, max,
                mc.method_1569() ? "focused" : "background",
                Platform.screen() == null ? "none" : Platform.screen().getClass().getSimpleName(),
                Thread.activeCount());
        // Baselines move only when a line is written, so the first logged spike reports every
        // collection since the JVM started.
        lastGcCount = gcCount;
        lastGcMs = gcMs;

        write(line);
    }

    private static List<GarbageCollectorMXBean> gcBeans() {
        return ManagementFactory.getGarbageCollectorMXBeans();
    }

    private static void write(String line) {
        try {
            if (logFile == null) {
                Path dir = Loader.gameDir().resolve("logs");
                Files.createDirectories(dir);
                logFile = dir.resolve("norlanex-perf.log");
            }
            // Keep it bounded: start over once it passes 512 KB.
            if (Files.exists(logFile) && Files.size(logFile) > 512 * 1024)
                Files.deleteIfExists(logFile);
            Files.writeString(logFile, line, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            NorlanexLog.warn("Couldn't write the perf log: " + e.getMessage());
        }
    }
}
