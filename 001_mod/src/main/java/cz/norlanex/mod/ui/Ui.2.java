package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Shared drawing helpers for the mod's own screens — rounded rectangles, borders,
 * pills, and text built from the same primitives.
 *
 * <p>Drawing goes through {@link Draw}.
 */
public final class Ui {

    private Ui() {
    }

    /** vanilla's font */
    public static Font font() {
        return Minecraft.getInstance().font;
    }

    /** the string styled with the UI font */
    public static Component styled(String text) {
        return Platform.uiFont(text);
    }

    /** pixel width of a string in the UI font */
    public static int w(String text) {
        return font().width(styled(text));
    }

    /** corner inset for row {@code i} of a rounded rect of radius {@code r} (circle quarter) */
    private static int inset(int r, int i) {
        // dy is the distance from the circle's centre to the middle of row i. For r=3 the insets
        // for rows 0, 1, 2 come out as 1, 0, 0.
        double dy = r - i - 0.5;
        return (int) Math.round(r - Math.sqrt(Math.max(0.0, r * r - dy * dy)));
    }

    /** a filled rounded rectangle (scan-line approximation) */
    public static void round(Draw g, int x0, int y0, int x1, int y1, int r, int c) {
        // Clamps r to half the shorter side so the top and bottom corner bands never overlap. A
        // negative r, or an inverted box, gives 0 and a plain fill.
        r = Math.max(0, Math.min(r, Math.min((x1 - x0) / 2, (y1 - y0) / 2)));
        if (r == 0) {
            g.fill(x0, y0, x1, y1, c);
            return;
        }
        // The middle band covers every row outside the corners. The loop adds one row at a time
        // from each end, narrowed by the arc.
        g.fill(x0, y0 + r, x1, y1 - r, c);
        for (int i = 0; i < r; i++) {
            int in = inset(r, i);
            g.fill(x0 + in, y0 + i, x1 - in, y0 + i + 1, c);
            g.fill(x0 + in, y1 - 1 - i, x1 - in, y1 - i, c);
        }
    }

    /**
     * A rounded rectangle stroke: the corner rows are drawn thin so the border keeps a
     * constant thickness around the arc, then the straight sides join with the stroked band.
     */
    public static void roundOutline(Draw g, int x0, int y0, int x1, int y1, int r, int c) {
        r = Math.max(0, Math.min(r, Math.min((x1 - x0) / 2, (y1 - y0) / 2)));
        // With r=0 the loop below does nothing and these four edges form a plain square frame.
        g.fill(x0 + r, y0, x1 - r, y0 + 1, c);
        g.fill(x0 + r, y1 - 1, x1 - r, y1, c);
        g.fill(x0, y0 + r, x0 + 1, y1 - r, c);
        g.fill(x1 - 1, y0 + r, x1, y1 - r, c);
        for (int i = 0; i < r; i++) {
            int a = inset(r, i);
            int prev = i == 0 ? r : inset(r, i - 1);
            // Each corner row is as wide as the step between its inset and the previous row's, so
            // the arc stays joined. The minimum of 1 keeps the steep rows visible. For r=3 the
            // widths are 2, 1, 1.
            int w = Math.max(1, prev - a);
            if (i == 0) {
                w = Math.max(1, r - a);
            }
            g.fill(x0 + a, y0 + i, x0 + a + w, y0 + i + 1, c);
            g.fill(x1 - a - w, y0 + i, x1 - a, y0 + i + 1, c);
            g.fill(x0 + a, y1 - 1 - i, x0 + a + w, y1 - i, c);
            g.fill(x1 - a - w, y1 - 1 - i, x1 - a, y1 - i, c);
        }
    }

    /** a rounded panel with a border around a fill */
    public static void roundBordered(Draw g, int x0, int y0, int x1, int y1, int r, int border, int fill) {
        // The fill goes first so the border is drawn on top of its edge pixels.
        round(g, x0, y0, x1, y1, r, fill);
        roundOutline(g, x0, y0, x1, y1, r, border);
    }

    /** a filled rectangle with a small corner radius */
    public static void rect(Draw g, int x0, int y0, int x1, int y1, int c) {
        round(g, x0, y0, x1, y1, 3, c);
    }

    /** the small rounded stroke matching {@link #rect} */
    public static void outline(Draw g, int x0, int y0, int x1, int y1, int c) {
        roundOutline(g, x0, y0, x1, y1, 3, c);
    }

    /** ease-out cubic, clamped */
    public static float ease(float t) {
        t = Math.max(0f, Math.min(1f, t));
        // For example, t=0.5 gives 0.875, so the start is fast and the end slow.
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    /** left-aligned text, y is the top of a line */
    public static void text(Draw g, String s, int x, int y, int c) {
        g.text(s, x, y, c, false);
    }

    /** horizontally centered text */
    public static void centered(Draw g, String s, int cx, int y, int c) {
        g.text(s, cx - w(s) / 2, y, c, false);
    }

    /** truncates with an ellipsis to fit `max` pixels */
    public static String trim(String s, int max) {
        // If the text already fits, it is returned unchanged and no ellipsis is added.
        if (w(s) <= max) {
            return s;
        }
        String dots = "…";
        int dw = w(dots);
        // At least one character is always kept, so the result can still be wider than max when
        // even one character plus the dots does not fit.
        while (s.length() > 1 && w(s) + dw > max) {
            s = s.substring(0, s.length() - 1);
        }
        return s + dots;
    }

    /** is the point inside the box */
    public static boolean in(double mx, double my, int x0, int y0, int x1, int y1) {
        // The right and bottom edges are exclusive, matching the half-open boxes passed to fill.
        return mx >= x0 && mx < x1 && my >= y0 && my < y1;
    }

    /** linear blend between two ARGB colours */
    public static int mix(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int r = 0;
        // Blends all four bytes, alpha included. Each channel truncates, so 0x00 to 0xFF at t=0.5
        // gives 0x7F.
        for (int s = 0; s < 32; s += 8) {
            int ca = (a >>> s) & 0xFF;
            int cb = (b >>> s) & 0xFF;
            r |= ((int) (ca + (cb - ca) * t) & 0xFF) << s;
        }
        return r;
    }

    private static final int TOGGLE_OFF = 0xFF2A2A32;
    private static final int KNOB = 0xFFF4F4F5;

    /** an on/off pill with a sliding knob, 20x10 at (x, y) */
    public static void toggle(Draw g, int x, int y, float t, int accent) {
        int track = mix(TOGGLE_OFF, accent, t);
        round(g, x, y, x + 20, y + 10, 5, track);
        // t only clamps the colour. At t=0 the knob sits at x+1 and at t=1 at x+11, so the 8px
        // knob keeps 1px of track on either side.
        int kx = x + 1 + Math.round(t * 10f);
        round(g, kx, y + 1, kx + 8, y + 9, 4, KNOB);
    }

    /**
     * Draws an item icon centred at (cx, cy); falls back to a label glyph or a tiny
     * pictogram when there is no item.
     */
    public static void icon(Draw g, ItemStack stack, String label, int cx, int cy, float scale) {
        if (stack != null && !stack.isEmpty()) {
            // items draw at 16px, so scale around their 8px centre
            g.push();
            // At scale 1.5 the icon is 24px, so it starts 12px left of and above the centre.
            g.translate(cx - 8f * scale, cy - 8f * scale);
            g.scale(scale, scale);
            g.item(stack, 0, 0);
            g.pop();
            return;
        }
        int c = Colors.accent();
        if (label != null && !label.isEmpty()) {
            // Only the first character of the label is drawn, in upper case.
            String ch = label.substring(0, 1).toUpperCase();
            g.push();
            g.translate(cx - w(ch) * scale / 2f, cy - 4f * scale);
            g.scale(scale, scale);
            text(g, ch, 0, 0, c);
            g.pop();
            return;
        }
        // a tiny generic pictogram
        round(g, cx - 3, cy - 6, cx + 3, cy, 3, c);
        round(g, cx - 6, cy + 1, cx + 6, cy + 6, 3, c);
    }
}
