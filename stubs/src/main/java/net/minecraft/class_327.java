// Stand-in for the game's class_327 (the font): one java.awt face, measured and drawn glyph by glyph
// with whole-pixel advances, so a string's width and its drawing agree under any transform.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

public class class_327 {
    private static final int[] CODES = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    public final Font awt = new Font(Font.SANS_SERIF, Font.PLAIN, 10).deriveFont(9.5f);
    private final FontRenderContext frc = new FontRenderContext(null, true, true);
    private final byte[] advances = new byte[65536];

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    public int method_1727(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '§') i++;
            else w += advance(s.charAt(i));
        }
        return w;
    }

    int advance(char c) {
        if (advances[c] == 0) advances[c] = (byte) (1 + Math.round(awt.getStringBounds(String.valueOf(c), frc).getWidth()));
        return advances[c] - 1;
    }

    // Cut to width w, ending in "..." when cut.
    public String trim(String s, int w) {
        if (method_1727(s) <= w) return s;
        while (!s.isEmpty() && method_1727(s + "...") > w) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    // The top of a capital sits at y; the shadow is the colour at a quarter brightness, 1 px down-right.
    // §0-§f set a colour (keeping the alpha given), §r goes back to it, other codes are skipped.
    void draw(class_332 ctx, String s, float x, float y, int argb, boolean shadow) {
        if ((argb >>> 24) == 0 || s.isEmpty()) return;
        Graphics2D g = ctx.gfx();
        g.setFont(awt);
        for (int pass = shadow ? 0 : 1; pass < 2; pass++) {
            float cx = x + 1 - pass, cy = y + 8 - pass;
            int c = argb;
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '§' && i + 1 < s.length()) {
                    char k = Character.toLowerCase(s.charAt(++i));
                    int code = "0123456789abcdef".indexOf(k);
                    if (code >= 0) c = argb & 0xFF000000 | CODES[code];
                    else if (k == 'r') c = argb;
                    continue;
                }
                g.setColor(new Color(pass == 0 ? c & 0xFF000000 | (c & 0xFCFCFC) >> 2 : c, true));
                g.drawString(String.valueOf(ch), cx, cy);
                cx += advance(ch);
            }
        }
    }
}
