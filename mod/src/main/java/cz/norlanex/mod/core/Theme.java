/*
 * Returns UI colours from one of four ten-entry RGB palettes. The palette is picked by the theme
 * module's theme index when that module exists and is enabled, and the first palette is used
 * otherwise. Border and line roles get full alpha, while the panel, field and card backgrounds
 * take an alpha derived from the module's opacity setting.
 */
package cz.norlanex.mod.core;

import cz.norlanex.mod.module.ModuleManager;

public final class Theme {

    private Theme() {
    }

    /**
     * Each row lists 24-bit RGB values in role order; column i is the number the accessors below
     * pass to solid or surface.
     */
    private static final int[][] THEMES = {

            {0x0C0C0F, 0x24242B, 0x16161B, 0x1C1C22, 0x141418, 0x22222A, 0x34343E, 0x222228, 0x2A2A32, 0x26262E},

            {0x0C0C0F, 0x2A2A33, 0x16161B, 0x1C1C22, 0x141418, 0x26262E, 0x3A3A46, 0x222228, 0x2A2A32, 0x26262E},

            {0x0B0F1A, 0x1E2740, 0x111827, 0x1A2236, 0x101729, 0x1E2A45, 0x2F3D60, 0x1C2640, 0x24304D, 0x1F2A44},

            {0x000000, 0x1A1A1A, 0x0A0A0A, 0x141414, 0x080808, 0x1A1A1A, 0x2A2A2A, 0x161616, 0x202020, 0x1C1C1C},
    };

    private static int[] cur() {
        var t = ModuleManager.THEME;
        return t == null || !t.enabled() ? THEMES[0] : THEMES[t.theme.index()];
    }

    /**
     * Converts the opacity percentage to 0..255, capping it for theme index 1 and for menu
     * background 4. Example: 90% on theme 1 is capped to 0.72, which gives 184. Surfaces stay
     * opaque while the module is missing or disabled.
     */
    private static int alpha() {
        var t = ModuleManager.THEME;
        if (t != null && t.enabled()) {
            double o = t.opacity.get().doubleValue() / 100.0;
            if (t.theme.index() == 1) o = Math.min(o, 0.72);
            if (t.menuBackground() == 4) o = Math.min(o, 0.4);
            return (int) Math.round(o * 255);
        }
        return 255;
    }

    private static int solid(int i) {
        return 0xFF000000 | cur()[i];
    }

    private static int surface(int i) {
        return (alpha() << 24) | cur()[i];
    }

    public static int panel() {
        return surface(0);
    }

    public static int border() {
        return solid(1);
    }

    public static int field() {
        return surface(2);
    }

    public static int line() {
        return solid(3);
    }

    public static int card() {
        return surface(4);
    }

    public static int cardBorder() {
        return solid(5);
    }

    public static int cardBorderHover() {
        return solid(6);
    }

    public static int strip() {
        return solid(7);
    }

    public static int track() {
        return solid(8);
    }

    public static int fieldHover() {
        return solid(9);
    }

    /**
     * Animations stay on unless an enabled module turns them off.
     */
    public static boolean animations() {
        var t = ModuleManager.THEME;
        return t == null || !t.enabled() || t.animations.on();
    }
}
