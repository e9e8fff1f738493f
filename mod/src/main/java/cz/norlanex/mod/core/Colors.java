package cz.norlanex.mod.core;

import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.module.impl.ThemeModule;
import cz.norlanex.mod.setting.ColorSetting;

/** Shared charcoal palette and accent color. */
public final class Colors {
    private Colors() {}

    public static final int BG = 0xe0101014;     // background
    public static final int PANEL = 0xf0151519;   // panel
    public static final int PANEL2 = 0xf01c1c22;   // secondary panel
    public static final int LINE = 0xff2a2a32;   // border
    public static final int TEXT = 0xffecebee;   // primary text
    public static final int TEXT2 = 0xffa3a1aa;   // secondary text
    public static final int TEXT3 = 0xff6c6a74;   // tertiary text

    /** Live accent color: the ThemeModule's pick when enabled and set, else the launcher config accent. */
    public static int accent() {
        ThemeModule theme = ModuleManager.THEME;
        if (theme != null && theme.enabled() && theme.accent.get() != 0) {
            // An accent of 0 means unset and falls through to the launcher accent. Any other value
            // indexes PALETTE directly, so it must be within its range.
            return ColorSetting.PALETTE[theme.accent.get()];
        }
        return LauncherConfig.get().accent;
    }

    public static int withAlpha(int argb, int a) {
        // a is expected in 0–255 and replaces the existing alpha. For example, (0xff2a2a32, 0x80)
        // → 0x802a2a32.
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Multiply RGB by a factor, keep alpha. */
    public static int darken(int argb, float k) {
        // k is expected in 0..1 so each channel stays within 0–255. For example, 0xff808080 at 0.5
        // → 0xff404040.
        int r = (int) (((argb >> 16) & 0xFF) * k);
        int g = (int) (((argb >> 8) & 0xFF) * k);
        int b = (int) ((argb & 0xFF) * k);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
