/*
 * Builds one-line HUD modules from a label, a value supplier and a visibility test. width(),
 * draw() and visible() call the suppliers every time, so the value is recomputed on each call and
 * the box resizes with it. The static factories build the stock readouts from the player, the
 * network handler's player list, CombatTracker, ClickTracker and the local clock. Each factory
 * call creates a new instance.
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.ClickTracker;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.CombatTracker;
import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.ui.Ui;

import java.time.LocalTime;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_746;

/** A one-line HUD box: a label in the accent colour and a value beside it. */
public class InfoHud extends HudModule {
    private final String label;
    private final Supplier<String> value;
    private final BooleanSupplier shown;

    public InfoHud(String id, String name, boolean enabled, float x, float y,
                   String label, Supplier<String> value, BooleanSupplier shown) {
        super(id, name, enabled, x, y);
        this.label = label;
        this.value = value;
        this.shown = shown;
    }

    @Override
    public int width() {
        // The 12 is 6 px padding on each side. A label adds its width plus a 4 px gap. Example:
        // label 20 px and value 30 px give 12 + 24 + 30 = 66. With an empty label, as in clock,
        // the value alone sets the width.
        return 12 + (label.isEmpty() ? 0 : Ui.w(label) + 4) + Ui.w(value.get());
    }

    @Override
    public int height() {
        return 16;
    }

    @Override
    public boolean visible() {
        return shown.getAsBoolean();
    }

    @Override
    public void draw(Draw g, boolean preview) {
        box(g);
        // x steps past the label by the same 4 px gap that width() counts, so the text fits the
        // box.
        int x = 6;
        if (!label.isEmpty()) {
            g.text(label, x, 4, faded(Colors.accent()), false);
            x += Ui.w(label) + 4;
        }
        g.text(value.get(), x, 4, faded(Colors.TEXT), false);
    }

    private static class_746 player() {
        // Can be null, and every factory below checks for that.
        return class_310.method_1551().field_1724;
    }

    public static InfoHud coords() {
        return new InfoHud("coords", "Coordinates", false, 0.005f, 0.15f, "XYZ", () -> {
            class_746 p = player();
            // Math.floor before the cast makes negative coordinates round down: -0.5 becomes -1,
            // not 0.
            return p == null ? "0, 0, 0" : (int) Math.floor(p.method_23317()) + ", "
                    + (int) Math.floor(p.method_23318()) + ", " + (int) Math.floor(p.method_23321());
        }, () -> player() != null);
    }

    /** The local player's latency from the server's player list. */
    private static class_640 self() {
        class_634 net = class_310.method_1551().method_1562();
        class_746 p = player();
        // Null when the network handler or the player is missing, or when the list has no entry
        // for the player's method_5667.
        return net == null || p == null ? null : net.method_2871(p.method_5667());
    }

    public static InfoHud ping() {
        // self() is looked up again for each value. The box hides while it is null, and the text
        // then falls back to 0 ms.
        return new InfoHud("ping", "Ping", false, 0.005f, 0.22f, "Ping",
                () -> (self() == null ? 0 : self().method_2959()) + " ms", () -> self() != null);
    }

    /** Time since launch, then kills and deaths. */
    public static InfoHud session() {
        return new InfoHud("session", "Session", false, 1f, 0.08f, "Session", () -> {
            // Whole seconds since SESSION_START, split as h:mm:ss. For example, 3725 s gives
            // 1:02:05. Hours do not wrap at 24.
            long s = (System.currentTimeMillis() - CombatTracker.SESSION_START) / 1000;
            return String.format(Locale.ROOT, "%d:%02d:%02d  %dK %dD", s / 3600, s / 60 % 60, s % 60,
                    CombatTracker.kills, CombatTracker.deaths);
        }, () -> true);
    }

    /** Presses in the last second, left | right. */
    public static InfoHud cps() {
        // Each read goes through ClickTracker.cps, which also drops presses older than one second.
        return new InfoHud("cps", "CPS", false, 0.005f, 0.08f, "CPS",
                () -> ClickTracker.cps(0) + " | " + ClickTracker.cps(1), () -> true);
    }

    public static InfoHud combo() {
        // Shown only while the combo count is above zero.
        return new InfoHud("combo", "Combo", false, 0.005f, 0.29f, "Combo",
                () -> String.valueOf(CombatTracker.combo), () -> CombatTracker.combo > 0);
    }

    /** The distance of the last hit, in blocks. */
    public static InfoHud reach() {
        // A negative lastReach hides the box, and max(0, …) keeps the text from ever going
        // negative. %.2f turns 3.14159 into 3.14.
        return new InfoHud("reach", "Reach", false, 0.005f, 0.36f, "Reach",
                () -> String.format(Locale.ROOT, "%.2f", Math.max(0, CombatTracker.lastReach)),
                () -> CombatTracker.lastReach >= 0);
    }

    public static InfoHud clock() {
        // The empty label makes width() and draw() leave out the label and its gap. %tR prints
        // 24-hour hours and minutes, such as 14:05.
        return new InfoHud("clock", "Clock", false, 1f, 0.01f, "",
                () -> String.format(Locale.ROOT, "%tR", LocalTime.now()), () -> true);
    }
}
