package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.BoolSetting;
import cz.norlanex.mod.setting.NumberSetting;

/** Hold-to-zoom: divides the FOV while the key is held; the wheel zooms further in or out. */
public class ZoomModule extends Module {
    public final NumberSetting factor = add(new NumberSetting("factor", "Zoom", 4, 2, 10, 0.5, "x"));
    public final BoolSetting scroll = add(new BoolSetting("scroll", "Scroll to zoom", true));
    /** Slows the mouse by the zoom factor, so aiming feels the same as unzoomed. */
    public final BoolSetting sensitivity = add(new BoolSetting("sensitivity", "Lower sensitivity", true));
    private boolean held;
    /** The factor of the current hold; starts at the setting and follows the wheel until release. */
    private double level;

    public ZoomModule() {
        super("zoom", "Zoom", true);
    }

    public void setHeld(boolean held) {
        if (held && !this.held) level = factor.get();
        this.held = held;
    }

    private boolean zooming() {
        return held && enabled();
    }

    /** What the FOV is divided by; 1 when not zooming. */
    public double factor() {
        return zooming() ? level : 1.0;
    }

    /** A wheel step multiplies the zoom by 1.25 (or divides it), between 1x and 50x; true when the scroll was used. */
    public boolean onScroll(double dy) {
        if (!zooming() || !scroll.on() || dy == 0) return false;
        level = Math.max(1.0, Math.min(50.0, dy > 0 ? level * 1.25 : level / 1.25));
        return true;
    }

    /** What mouse movement is multiplied by. */
    public double sensitivity() {
        return zooming() && sensitivity.on() ? 1.0 / level : 1.0;
    }
}
