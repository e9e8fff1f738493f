package cz.norlanex.mod.module;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.setting.NumberSetting;
import cz.norlanex.mod.ui.Ui;

/** A module drawn on the HUD at a position the user picks in the HUD editor. */
public abstract class HudModule extends Module {
    /** The colour of {@link #box}. */
    protected static final int BOX = 0xB0101014;
    /** Top-left corner as fractions of the screen's width and height. */
    public float x, y;
    private final float defaultX, defaultY;
    /** 0..1 appear animation, advanced by HudRenderer. */
    public float appear;
    /** Multiplies the alpha of everything {@link #draw} paints. */
    public float fade = 1f;
    public final NumberSetting scale = add(new NumberSetting("scale", "Scale", 1.0, 0.5, 2.0, 0.1, "x"));

    protected HudModule(String id, String name, boolean enabled, float x, float y) {
        super(id, name, enabled);
        this.x = this.defaultX = x;
        this.y = this.defaultY = y;
    }

    /** Unscaled size of the box. */
    public abstract int width();

    public abstract int height();

    /** Whether there is anything to show. */
    public boolean visible() {
        return true;
    }

    /** Draws at the origin, full size; preview is true in the HUD editor. */
    public abstract void draw(Draw g, boolean preview);

    /** Back to the default position and scale. */
    public void resetLayout() {
        x = defaultX;
        y = defaultY;
        scale.set(scale.def);
    }

    /** The dark rounded box behind a module, in the look of the HUD toasts. */
    protected void box(Draw g) {
        Ui.round(g, 0, 0, width(), height(), 4, faded(BOX));
    }

    /** An ARGB colour with its alpha multiplied by {@link #fade}. */
    protected int faded(int argb) {
        return Colors.withAlpha(argb, Math.round((argb >>> 24) * fade));
    }
}
