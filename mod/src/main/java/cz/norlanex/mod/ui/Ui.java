package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;

/** Shared drawing helpers for the themed module screens. All methods are static. */
public final class Ui {
    private Ui() {}

    /** The client's font. */
    public static class_327 font() {
        return class_310.method_1551().field_1772;
    }

    /** The string as text in the UI font. */
    public static class_2561 styled(String s) {
        return Platform.uiFont(s);
    }

    public static int w(String s) {
        return font().method_27525(styled(s));
    }

    /** Horizontal inset of row i at a rounded corner of radius r (a quarter circle). */
    private static int inset(int r, int i) {
        // d is the vertical distance from the corner circle's centre to the middle of row i, and
        // the result is how far the curve lies inside the edge there. For r = 3 the three rows get
        // insets 1, 0, 0.
        double d = r - i - 0.5;
        return (int) Math.round(r - Math.sqrt(Math.max(0, r * r - d * d)));
    }

    /** Rectangle with rounded corners (radius r). */
    public static void round(Draw g, int x0, int y0, int x1, int y1, int r, int c) {
        // The radius is capped at half the shorter side so opposite corners never overlap. A
        // negative r becomes 0, which draws a plain fill.
        r = Math.max(0, Math.min(r, Math.min((x1 - x0) / 2, (y1 - y0) / 2)));
        if (r == 0) {
            g.fill(x0, y0, x1, y1, c);
            return;
        }
        // This is the middle band at full width. The loop then adds r one-pixel rows at top and
        // bottom, each narrowed by its inset.
        g.fill(x0, y0 + r, x1, y1 - r, c);
        for (int i = 0; i < r; i++) {
            int in = inset(r, i);
            g.fill(x0 + in, y0 + i, x1 - in, y0 + i + 1, c);
            g.fill(x0 + in, y1 - 1 - i, x1 - in, y1 - i, c);
        }
    }

    /** Hollow rounded outline, the counterpart of round(). */
    public static void roundOutline(Draw g, int x0, int y0, int x1, int y1, int r, int c) {
        r = Math.max(0, Math.min(r, Math.min((x1 - x0) / 2, (y1 - y0) / 2)));
        g.fill(x0 + r, y0, x1 - r, y0 + 1, c);
        g.fill(x0 + r, y1 - 1, x1 - r, y1, c);
        g.fill(x0, y0 + r, x0 + 1, y1 - r, c);
        g.fill(x1 - 1, y0 + r, x1, y1 - r, c);
        for (int i = 0; i < r; i++) {
            // Each row's piece spans from its own inset to the previous row's, so steep parts of
            // the curve stay connected, and at least 1 px is drawn. Row 0 has no previous row and
            // reaches r, where the straight edge starts.
            int in = inset(r, i), out = i == 0 ? r : inset(r, i - 1);
            int ow = Math.max(1, out - in);
            g.fill(x0 + in, y0 + i, x0 + in + ow, y0 + i + 1, c);
            g.fill(x1 - in - ow, y0 + i, x1 - in, y0 + i + 1, c);
            g.fill(x0 + in, y1 - 1 - i, x0 + in + ow, y1 - i, c);
            g.fill(x1 - in - ow, y1 - 1 - i, x1 - in, y1 - i, c);
        }
    }

    public static void roundBordered(Draw g, int x0, int y0, int x1, int y1, int r, int border, int fill) {
        round(g, x0, y0, x1, y1, r, fill);
        roundOutline(g, x0, y0, x1, y1, r, border);
    }

    /** A filled pill with radius 3. */
    public static void rect(Draw g, int x0, int y0, int x1, int y1, int fill) {
        round(g, x0, y0, x1, y1, 3, fill);
    }

    public static void outline(Draw g, int x0, int y0, int x1, int y1, int c) {
        roundOutline(g, x0, y0, x1, y1, 3, c);
    }

    /** Ease-out cubic, with t clamped to 0..1. */
    public static float ease(float t) {
        // Example: t = 0.5 gives 1 - 0.125 = 0.875.
        t = Math.max(0f, Math.min(1f, t));
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }

    public static void text(Draw g, String s, int x, int y, int c) {
        g.text(s, x, y, c, false);
    }

    public static void centered(Draw g, String s, int cx, int y, int c) {
        text(g, s, cx - w(s) / 2, y, c);
    }

    /** Trims a string to the width max with an ellipsis. */
    public static String trim(String s, int max) {
        if (w(s) <= max) return s;
        String ell = "…";
        int ew = w(ell);
        while (s.length() > 1 && w(s) + ew > max) s = s.substring(0, s.length() - 1);
        return s + ell;
    }

    public static boolean in(double mx, double my, int x0, int y0, int x1, int y1) {
        // The box is half-open: points on x1 or y1 are outside.
        return mx >= x0 && mx < x1 && my >= y0 && my < y1;
    }

    /** Linearly mixes two ARGB colours (a = 0 → from, a = 1 → to). Used by the toggles. */
    public static int mix(int from, int to, float a) {
        a = Math.max(0f, Math.min(1f, a));
        int r = 0;
        // All four bytes, alpha included, are mixed separately. The cast truncates, so halfway
        // between 0x00 and 0xFF gives 0x7F.
        for (int s = 0; s < 32; s += 8) {
            int f = (from >>> s) & 0xFF, t = (to >>> s) & 0xFF;
            r |= ((int) (f + (t - f) * a) & 0xFF) << s;
        }
        return r;
    }

    /** Toggle in the accent colour (a = progress 0 → off, 1 → on); 20x10 px. */
    public static void toggle(Draw g, int x, int y, float a, int accent) {
        int track = mix(0xFF2A2A32, accent, a);
        round(g, x, y, x + 20, y + 10, 5, track);
        // The 8 px knob moves from x + 1 at a = 0 to x + 11 at a = 1, leaving 1 px of track on
        // either side.
        int kx = x + 1 + Math.round(a * 10);
        round(g, kx, y + 1, kx + 8, y + 9, 4, 0xFFF4F4F5);
    }

    /**
     * Draws an icon centred at (cx, cy): the item if there is one, else the first letter of
     * {@code label}, else a default shape.
     */
    public static void icon(Draw g, class_1799 stack, String label, int cx, int cy, float px) {
        if (stack != null && !stack.method_7960()) {
            g.push();
            // Items are drawn 16 px square from the origin, so shifting by 8 * px centres them
            // after scaling.
            g.translate(cx - 8 * px, cy - 8 * px);
            g.scale(px, px);
            g.item(stack, 0, 0);
            g.pop();
            return;
        }
        int accent = Colors.accent();
        if (label != null && !label.isEmpty()) {
            String ch = label.substring(0, 1).toUpperCase();
            g.push();
            g.translate(cx - w(ch) * px / 2f, cy - 4 * px);
            g.scale(px, px);
            text(g, ch, 0, 0, accent);
            g.pop();
            return;
        }
        // default shape: a small block above a wider one
        round(g, cx - 3, cy - 6, cx + 3, cy, 3, accent);
        round(g, cx - 6, cy + 1, cx + 6, cy + 6, 3, accent);
    }
}
