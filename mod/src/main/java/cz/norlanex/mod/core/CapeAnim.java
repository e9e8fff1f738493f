package cz.norlanex.mod.core;

import java.util.Map;

/** Animated capes: frame counts per cape and the texture for the current frame. */
public final class CapeAnim {
    private CapeAnim() {}

    /** Animation frames per second. */
    public static final int FPS = 8;

    /**
     * Names not listed here are treated as static capes.
     */
    private static final Map<String, Integer> FRAMES = Map.of(
            "inferno", 16, "starfall", 16, "pulse", 16,
            "rainbow", 16, "matrix", 16, "ender", 16, "tide", 16, "heartbeat", 16);

    public static boolean animated(String cape) {
        return cape != null && FRAMES.containsKey(cape);
    }

    /**
     * The texture to render this frame: `<cape>_<frame>` for animated capes,
     * the cape itself otherwise.
     */
    public static String texture(String cape) {
        Integer frames = cape == null ? null : FRAMES.get(cape);
        if (frames == null) return cape;
        // Frame = floor(ms × 8 / 1000) mod frames. Each frame lasts 125 ms, so a 16-frame loop
        // takes 2 s. It is driven by the wall clock, not by ticks.
        return cape + "_" + (int) ((System.currentTimeMillis() * FPS / 1000L) % frames);
    }
}
