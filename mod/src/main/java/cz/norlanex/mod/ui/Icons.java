/*
 * Draws named icons from filled rectangles and the Ui rounded shapes, inside a transform that is
 * translated to the box's top-left and scaled, so every shape is written in 12x12 box units.
 * centered turns a centre point into that corner for draw, and line builds the diagonal strokes
 * out of 2x2 squares.
 */
package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;

/** The screens' small icons: plain shapes in a 12x12 box at scale 1. */
public final class Icons {
    private Icons() {}

    /** The icon centred on (cx, cy). */
    public static void centered(Draw g, String name, int cx, int cy, int argb) {
        // The 6 px offset is half the box, so it centres the icon only at scale 1, which is what
        // this call passes.
        draw(g, name, cx - 6, cy - 6, argb, 1);
    }

    /** The icon with its box's top-left at (x, y); an unknown name draws nothing. */
    public static void draw(Draw g, String name, int x, int y, int c, float scale) {
        // The push here and the pop after the switch keep the translate and scale from reaching
        // later drawing; an unknown name still reaches the pop.
        g.push();
        g.translate(x, y);
        g.scale(scale, scale);
        switch (name) {
            case "back", "chevron" -> {
                // Two 2 px strokes meeting at the point, which faces left for "back".
                for (int i = 0; i < 4; i++) {
                    // For "back" px runs 6, 5, 4, 3, so the strokes meet at the left; for
                    // "chevron" it runs 4 to 7 and they meet at the right.
                    int px = name.equals("back") ? 6 - i : 4 + i;
                    g.fill(px, 2 + i, px + 2, 3 + i, c);
                    g.fill(px, 9 - i, px + 2, 10 - i, c);
                }
            }
            case "close" -> { line(g, 1, 1, 9, 9, c); line(g, 9, 1, 1, 9, c); }
            // Column 3+i spans rows 1+i to 11-i, so the heights 10, 8, 6, 4, 2 shrink into a
            // right-pointing triangle.
            case "play" -> { for (int i = 0; i < 5; i++) g.fill(3 + i, 1 + i, 4 + i, 11 - i, c); }
            case "send" -> { line(g, 0, 0, 10, 5, c); line(g, 0, 10, 10, 5, c); line(g, 0, 0, 3, 5, c); line(g, 0, 10, 3, 5, c); }
            case "star" -> {
                g.fill(5, 0, 7, 3, c); g.fill(0, 3, 12, 5, c); g.fill(2, 5, 10, 7, c);
                g.fill(3, 7, 9, 9, c); g.fill(2, 9, 5, 12, c); g.fill(7, 9, 10, 12, c);
            }
            case "camera" -> { Ui.roundOutline(g, 0, 3, 12, 11, 2, c); g.fill(3, 1, 7, 3, c); Ui.roundOutline(g, 4, 5, 8, 9, 2, c); }
            case "clips" -> { Ui.roundOutline(g, 0, 2, 12, 10, 2, c); for (int i = 0; i < 3; i++) g.fill(4 + i, 3 + i, 5 + i, 9 - i, c); }
            case "copy" -> { Ui.roundOutline(g, 0, 0, 8, 8, 1, c); Ui.roundOutline(g, 4, 4, 12, 12, 1, c); }
            case "emote" -> { Ui.roundOutline(g, 0, 0, 12, 12, 6, c); g.fill(3, 4, 5, 6, c); g.fill(7, 4, 9, 6, c); g.fill(4, 8, 8, 9, c); }
            case "friends" -> {
                Ui.round(g, 1, 1, 6, 6, 2, c); Ui.round(g, 0, 7, 7, 12, 2, c);
                Ui.round(g, 7, 2, 11, 6, 2, c); Ui.round(g, 8, 7, 12, 12, 2, c);
            }
            case "user" -> { Ui.round(g, 3, 0, 9, 6, 3, c); Ui.round(g, 1, 7, 11, 12, 3, c); }
            case "globe" -> { Ui.roundOutline(g, 0, 0, 12, 12, 6, c); g.fill(1, 6, 11, 7, c); Ui.roundOutline(g, 3, 0, 9, 12, 3, c); }
            // Row i spans 5-i to 7+i, so the roof widens by one pixel a side per row above the
            // outlined walls.
            case "host" -> { for (int i = 0; i < 6; i++) g.fill(5 - i, i, 7 + i, i + 1, c); Ui.roundOutline(g, 1, 6, 11, 12, 0, c); g.fill(5, 8, 7, 12, c); }
            case "lock" -> { Ui.roundOutline(g, 3, 0, 9, 7, 3, c); Ui.round(g, 1, 5, 11, 12, 2, c); }
            case "mods" -> { g.fill(0, 0, 5, 5, c); g.fill(7, 0, 12, 5, c); g.fill(0, 7, 5, 12, c); g.fill(7, 7, 12, 12, c); }
            case "pencil" -> { for (int i = 0; i < 8; i++) g.fill(3 + i, 7 - i, 5 + i, 9 - i, c); g.fill(1, 9, 3, 11, c); }
            case "trash" -> { g.fill(1, 2, 11, 3, c); g.fill(4, 0, 8, 2, c); Ui.roundOutline(g, 2, 3, 10, 12, 1, c); g.fill(4, 5, 5, 10, c); g.fill(7, 5, 8, 10, c); }
            case "wardrobe" -> { g.fill(3, 1, 9, 12, c); g.fill(0, 1, 3, 5, c); g.fill(9, 1, 12, 5, c); }
            case "world" -> { Ui.roundOutline(g, 0, 0, 12, 12, 2, c); g.fill(1, 1, 11, 4, c); }
            default -> {}
        }
        g.pop();
    }

    /** A 2 px stroke from (x0, y0) to (x1, y1). */
    private static void line(Draw g, int x0, int y0, int x1, int y1, int c) {
        // Stepping along the longer span moves each square at most 1 px on either axis, so the
        // stroke has no gaps. For (0,0) to (10,5), n is 10 and step 3 lands on (3, 15/10 = 1).
        int n = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= n; i++) {
            int x = x0 + (x1 - x0) * i / n, y = y0 + (y1 - y0) * i / n;
            g.fill(x, y, x + 2, y + 2, c);
        }
    }
}
