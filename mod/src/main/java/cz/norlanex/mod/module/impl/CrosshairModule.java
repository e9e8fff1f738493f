package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.ChoiceSetting;
import cz.norlanex.mod.setting.ColorSetting;
import cz.norlanex.mod.setting.NumberSetting;

/** Draws its own crosshair in place of vanilla's (HudHooks decides which one shows). */
public class CrosshairModule extends Module {
    public final ChoiceSetting style = add(new ChoiceSetting("style", "Style", 0, "Cross", "Dot", "Cross + dot"));
    /** 0 is the accent colour. */
    public final ColorSetting color = add(new ColorSetting("color", "Colour", ColorSetting.PALETTE.length - 1));
    public final NumberSetting size = add(new NumberSetting("size", "Arm length", 4, 1, 10, 1, " px"));
    public final NumberSetting gap = add(new NumberSetting("gap", "Gap", 2, 0, 6, 1, " px"));
    public final NumberSetting thickness = add(new NumberSetting("thickness", "Thickness", 1, 1, 3, 1, " px"));

    public CrosshairModule() {
        super("crosshair", "Crosshair", false);
    }

    /** Centred on the screen. */
    public void draw(Draw g) {
        int c = color.get() == 0 ? Colors.accent() : ColorSetting.PALETTE[color.get()];
        int t = thickness.get().intValue(), s = size.get().intValue(), d = gap.get().intValue();
        // Top-left of the t-by-t centre square; the arms grow out of its sides.
        int x = g.width() / 2 - t / 2, y = g.height() / 2 - t / 2;
        if (style.index() != 1) {
            g.fill(x - d - s, y, x - d, y + t, c);
            g.fill(x + t + d, y, x + t + d + s, y + t, c);
            g.fill(x, y - d - s, x + t, y - d, c);
            g.fill(x, y + t + d, x + t, y + t + d + s, c);
        }
        if (style.index() != 0) g.fill(x, y, x + t, y + t, c);
    }
}
