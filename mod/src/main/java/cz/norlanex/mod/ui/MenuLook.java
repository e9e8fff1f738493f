package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.LastPanorama;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.mixin.SliderAccess;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.module.impl.ThemeModule;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_344;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_5676;
import net.minecraft.class_7077;
import net.minecraft.class_8662;

/**
 * Custom look for vanilla menus: backgrounds, buttons, sliders, logo, splash,
 * version text and the loading screen. Every hook checks the theme settings
 * first and returns without drawing when the menu skin is off.
 */
public final class MenuLook {
    /**
     * Static hooks only; never instantiated.
     */
    private MenuLook() {
    }

    // Hover/focus progress per widget. Weak keys, so discarded widgets drop out on their own.
    private static final Map<class_339, Float> GLOW = new WeakHashMap<>();

    /** True while the custom menu skin owns the look of the current screen. */
    private static boolean on(class_437 screen) {
        ThemeModule t = ModuleManager.THEME;
        // A missing theme module counts as restyling on. The vanilla switch and the screen check
        // still apply.
        return (t == null || t.restyleMenus()) && !ModuleManager.vanilla()
                && screen != null && MenuSkin.isVanillaMenu(screen);
    }

    private static int mode() {
        ThemeModule t = ModuleManager.THEME;
        // With no theme module the mode defaults to glass. Mode 0 makes every hook fall back to
        // vanilla, and modes 2 and 3 change the clean gradient and the wash.
        return t == null ? GLASS : t.menuBackground();
    }

    /** Whether the glass background mode is active. */
    static boolean glass() {
        ThemeModule t = ModuleManager.THEME;
        // This test has no screen check, so it holds for any screen while glass is set.
        return (t == null || t.restyleMenus()) && !ModuleManager.vanilla() && mode() == GLASS;
    }

    /**
     * Paints the vibrant background outside a world while glass is active.
     * Returns false to let vanilla draw.
     */
    public static boolean screenBackground(Draw g, int w, int h) {
        if (glass() && !inGame()) {
            vibrant(g, w, h);
            return true;
        }
        return false;
    }

    /** Whether our own panorama is currently shown on the title screen. */
    private static boolean ownPanorama() {
        return !inGame() && LastPanorama.shown();
    }

    /** Whether a world is loaded. */
    private static boolean inGame() {
        return class_310.method_1551().field_1687 != null;
    }

    /** Title screen background: vibrant gradient in glass mode, clean gradient otherwise. Returns false to let vanilla draw. */
    public static boolean panorama(Draw g, class_437 screen) {
        if (!on(screen) || mode() == 0 || ownPanorama()) {
            return false;
        }
        if (mode() == GLASS) {
            vibrant(g, screen.field_22789, screen.field_22790);
            return true;
        }
        clean(g, screen.field_22789, screen.field_22790);
        return true;
    }

    /** Whether vanilla's background blur is skipped for the given screen. */
    public static boolean skipBlur(class_437 screen) {
        if (!on(screen) || mode() == 0 || ownPanorama()) {
            return false;
        }
        // The blur stays only while a world is shown behind the menu.
        return !inGame();
    }

    /** Full-screen menu panels (world list, controls, …). Returns false to let vanilla draw. */
    public static boolean menuBackground(Draw g, class_437 screen, int x, int y, int w, int h) {
        if (!on(screen) || mode() == 0) {
            return false;
        }
        // A panel counts as full-screen only when it starts at the origin and covers the whole
        // screen.
        boolean whole = x == 0 && y == 0 && w >= screen.field_22789 && h >= screen.field_22790;
        if (whole) {
            if (mode() == GLASS) {
                if (inGame()) {
                    gameWash(g, screen.field_22789, screen.field_22790);
                }
                glassPanel(g, screen);
            } else if (inGame()) {
                wash(g, screen.field_22789, screen.field_22790);
            }
        } else {
            g.fill(x, y, x + w, y + h, mode() == GLASS ? 0x44000000 : inGame() ? 0x88000000 : 0x77000000);
        }
        return true;
    }

    /** Menu background mode that paints the glass look. */
    static final int GLASS = 4;

    /** The vibrant background: a vertical gradient with an accent-tinted lift around the middle. */
    private static void vibrant(Draw g, int w, int h) {
        int accent = Colors.accent() & 0xFFFFFF;
        int[] stops = {0x6A3AD6, 0x4E52E0, 0x3D74F2, Ui.mix(0x4A86F4, 0xFF000000 | accent, 0.40f) & 0xFFFFFF, 0xC256B0};
        int step = 2;
        for (int y = 0; y < h; y += step) {
            // Maps the row onto the four gaps between the five stops. For example, h=100 and y=98
            // give seg=3.92, so the row blends stops 3 and 4 at 0.92.
            float seg = y / (float) h * (stops.length - 1);
            // Clamped so that i+1 stays inside the array even when seg reaches the last stop.
            int i = Math.min(stops.length - 2, (int) seg);
            // The & binds tighter than the |, so the mixed color is cut to its RGB bits first and
            // then made fully opaque.
            g.fill(0, y, w, Math.min(h, y + step), 0xFF000000 | Ui.mix(stops[i], stops[i + 1], seg - i) & 0xFFFFFF);
        }
        // A lighter band around the vertical center
        float cy = h * 0.5f, half = h * 0.62f;
        for (int y = 0; y < h; y += step) {
            // half is larger than h/2, so k stays positive on every row. At y=0, k is about 0.19
            // and gives alpha 2, which means the band tints the whole screen and peaks at 48 in
            // the middle.
            float k = 1f - Math.abs(y - cy) / half;
            if (k <= 0) {
                continue;
            }
            int a = Math.round(48 * k * k);
            if (a > 0) {
                g.fill(0, y, w, Math.min(h, y + step), (a << 24) | (Ui.mix(accent, 0xFFFFFF, 0.30f) & 0xFFFFFF));
            }
        }
        vignette(g, w, h);
    }

    /** In-world wash: a light tint with darker bands fading in from the top and bottom. */
    private static void gameWash(Draw g, int w, int h) {
        g.fill(0, 0, w, h, 0x30000000);
        int step = 2;
        // At least 1 row, so the division below never divides by zero on very short screens.
        int band = Math.max(1, h / 3);
        for (int y = 0; y < band; y += step) {
            int a = Math.round(80 * (1f - y / (float) band));
            g.fill(0, y, w, Math.min(h, y + step), a << 24);
            // The same alpha is mirrored from the bottom edge.
            g.fill(0, h - y - step, w, h - y, a << 24);
        }
    }

    /** The glass panel: a rounded plate behind the centered widgets of the screen. */
    private static void glassPanel(Draw g, class_437 screen) {
        int w = screen.field_22789;
        int h = screen.field_22790;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        boolean any = false;
        for (class_339 widget : Platform.widgets(screen)) {
            int cx = widget.method_46426() + widget.method_25368() / 2;
            // Only visible widgets not drawn by the client, and centered within 170 px of the
            // screen's middle, size the plate.
            if (MenuSkin.isOurs(widget) || !widget.field_22764 || Math.abs(cx - w / 2) > 170) {
                continue;
            }
            any = true;
            minX = Math.min(minX, widget.method_46426());
            minY = Math.min(minY, widget.method_46427());
            maxX = Math.max(maxX, widget.method_46426() + widget.method_25368());
            maxY = Math.max(maxY, widget.method_46427() + widget.method_25364());
        }
        if (!any) {
            return;
        }
        int pad = 22;
        // a plate centered on the screen, wide enough for the farthest widget edge
        int half = Math.max(w / 2 - minX, maxX - w / 2);
        int x0 = w / 2 - half - pad;
        int x1 = w / 2 + half + pad;
        // Leaves 44 px of headroom above the top widget in a world and 104 px on the title, but
        // never closer than 6 px to the top.
        int y0 = Math.max(6, minY - (inGame() ? 44 : 104));
        int y1 = maxY + pad;
        Ui.round(g, x0, y0 + 4, x1, y1 + 4, 18, 0x44000000); // shadow
        Ui.roundBordered(g, x0, y0, x1, y1, 18, 0x30FFFFFF, 0x5C0E0E15);
        // Inset by the 18 px corner radius so the highlight stays on the flat part of the top
        // edge.
        g.fill(x0 + 18, y0 + 1, x1 - 18, y0 + 2, Colors.withAlpha(0xFFFFFFFF, 32)); // inner highlight
    }

    public static boolean listBackground(Draw g, class_339 list) {
        if (!on(Platform.screen()) || mode() == 0) {
            return false;
        }
        g.fill(list.method_46426(), list.method_46427(), list.method_46426() + list.method_25368(),
                list.method_46427() + list.method_25364(), 0x55000000);
        return true;
    }

    public static boolean listSeparators(Draw g, class_339 list) {
        if (!on(Platform.screen()) || mode() == 0) {
            return false;
        }
        int line = Theme.line();
        g.fill(list.method_46426(), list.method_46427() - 1, list.method_46426() + list.method_25368(), list.method_46427(), line);
        g.fill(list.method_46426(), list.method_46427() + list.method_25364(),
                list.method_46426() + list.method_25368(), list.method_46427() + list.method_25364() + 1, line);
        return true;
    }

    private static void clean(Draw g, int w, int h) {
        int accent = Colors.accent() & 0xFFFFFF;
        int mode = mode();

        int top = mode == 3 ? 0x050507 : 0x0A0A10;
        int bottom = mode == 3 ? 0x0B0B0E : Ui.mix(0x16161F, 0xFF000000 | accent, mode == 2 ? 0.20f : 0.07f) & 0xFFFFFF;
        int step = 2;
        for (int y = 0; y < h; y += step) {
            float t = y / (float) h;
            // Squaring t keeps the upper part dark longer before blending toward the bottom color.
            g.fill(0, y, w, Math.min(h, y + step), 0xFF000000 | Ui.mix(top, bottom, t * t));
        }

        // The bottom glow is at least 24 px tall, painted upward from the bottom edge.
        int glow = Math.max(24, h / 3);
        for (int i = 0; i < glow; i += 2) {
            float k = 1f - i / (float) glow;
            int a = Math.round((mode == 2 ? 48 : 22) * k * k);
            if (a > 0) {
                // The accent is masked to RGB above, so shifting alpha in does not clash with its
                // own alpha bits.
                g.fill(0, h - i - 2, w, h - i, (a << 24) | accent);
            }
        }

        vignette(g, w, h);
    }

    private static void wash(Draw g, int w, int h) {
        int accent = Colors.accent() & 0xFFFFFF;
        g.fill(0, 0, w, h, mode() == 3 ? 0xB0000000 : 0x80060609);
        if (mode() == 2) {
            g.fill(0, 0, w, h, (0x1C << 24) | accent);
        }
        vignette(g, w, h);
    }

    private static void vignette(Draw g, int w, int h) {
        // The edge darkening is at least 20 px wide, or w/12 on wide screens, with alpha 85 at the
        // very edge falling off quadratically.
        int side = Math.max(20, w / 12);
        for (int i = 0; i < side; i++) {
            float k = 1f - i / (float) side;
            int a = Math.round(85 * k * k);
            if (a > 0) {
                g.fill(i, 0, i + 1, h, a << 24);
                g.fill(w - 1 - i, 0, w - i, h, a << 24);
            }
        }
    }

    public static String versionText(String text, class_437 screen) {
        ThemeModule t = ModuleManager.THEME;
        if ((t != null && !t.titleLogo()) || ModuleManager.vanilla()) {
            return text;
        }
        // An empty string hides vanilla's version text while the custom logo shows.
        return on(screen) && mode() != 0 ? "" : text;
    }

    /** Hides vanilla's splash text while the custom title logo is shown. */
    public static boolean hideSplash() {
        ThemeModule t = ModuleManager.THEME;
        if ((t != null && !t.titleLogo()) || ModuleManager.vanilla()) {
            return false;
        }
        return on(Platform.screen()) && mode() != 0;
    }

    /** Replaces vanilla's title logo with the client's logo. */
    public static boolean logo(Draw g, int width, float alpha, int y) {
        ThemeModule t = ModuleManager.THEME;
        if ((t != null && !t.titleLogo()) || ModuleManager.vanilla()) {
            return false;
        }
        class_437 s = Platform.screen();
        if (!on(s) || mode() == 0) {
            return false;
        }
        // The title layout may move and scale the logo; a negative position keeps vanilla's.
        int ours = TitleLayout.logoY(s);
        if (ours < 0) {
            drawLogo(g, width, alpha, y, false);
        } else {
            float k = TitleLayout.logoScale(s);
            g.push();
            // Scales around the screen's horizontal center, and the logo is then drawn at y=0
            // relative to that position.
            g.translate(width / 2f, ours);
            g.scale(k, k);
            g.translate(-width / 2f, 0);
            drawLogo(g, width, alpha, 0, false);
            g.pop();
        }
        return true;
    }

    /**
     * The logo: bucket mark on an accent tile next to the "NORLANEX" wordmark.
     * {@code y} is the tile's top edge.
     *
     * {@code animated} is the loading screen's rendering: a pixel wordmark and
     * an accent ring expanding off the tile.
     */
    private static void drawLogo(Draw g, int width, float alpha, int y, boolean animated) {
        // Alpha is clamped to 0..255, and a fully transparent logo draws nothing.
        int a = Math.max(0, Math.min(255, Math.round(255 * alpha)));
        if (a == 0) {
            return;
        }
        int accent = Colors.accent() & 0xFFFFFF;
        Ui.font();
        String name = "NORLANEX";
        String sub = "CLIENT";

        // The pixel size follows the width and is clamped to 2..5. For example, width 300 gives 5
        // and width 200 gives 2.
        int px = animated ? Math.max(2, Math.min(5, (width - 90) / 42)) : 0;
        int scale = 4;
        int nameW = animated ? pixWidth(name, px, px) : Ui.w(name) * scale;
        int tile = 46;
        int gap = 12;
        int total = tile + gap + nameW;
        int x0 = width / 2 - total / 2;
        int cx = x0 + tile + gap;

        // soft accent glow behind the whole lockup
        for (int i = 6; i >= 1; i--) {
            // Six stacked rounded rects of low alpha. The outer ones cover less ground, so the
            // glow fades outward.
            Ui.round(g, x0 - i * 5, y - i * 3, x0 + total + i * 5, y + tile + i * 3, 12 + i * 3,
                    (Math.round(10 * a / 255f) << 24) | accent);
        }

        Ui.round(g, x0, y + 1, x0 + tile, y + tile + 3, 12, Math.round(0x40 * a / 255f) << 24);
        Ui.round(g, x0, y, x0 + tile, y + tile, 12, (a << 24) | accent);
        g.fill(x0 + 10, y + 2, x0 + tile - 10, y + 3, Math.round(0x70 * a / 255f) << 24 | 0xFFFFFF);

        if (animated) {
            // the wordmark drawn with the pixel glyphs
            int bp = 3;
            // An 11-cell bucket at 3 px is 33 px, so (46-33)/2 = 6 px centers it on the 46 px
            // tile.
            bucket(g, x0 + (tile - 11 * bp) / 2, y + (tile - 11 * bp) / 2, bp, (a << 24) | 0xFFFFFF);
            pixText(g, name, cx, y, px, px, (a << 24) | 0xFFFFFF);
            // Placed below the 7-row wordmark with a 6 px gap.
            pixText(g, sub, cx + 1, y + 7 * px + 6, 2, 4, (a << 24) | Ui.mix(0xFF000000 | accent, 0xFFFFFFFF, 0.25f) & 0xFFFFFF);
        } else {
            int bp = 3;
            bucket(g, x0 + (tile - 11 * bp) / 2, y + (tile - 11 * bp) / 2, bp, (a << 24) | 0xFFFFFF);

            // "NORLANEX" in the regular font scaled up, then the spaced-out tag below it
            g.push();
            g.translate(cx, y - 1);
            g.scale(scale, scale);
            Ui.text(g, name, 0, 0, (a << 24) | 0xFFFFFF);
            g.pop();
            g.push();
            g.translate(cx + 2, y + 8 * scale + 5);
            Ui.text(g, "C L I E N T", 0, 0, (a << 24) | Ui.mix(0xFF000000 | accent, 0xFFFFFFFF, 0.30f) & 0xFFFFFF);
            g.pop();
        }

        int ly = y + tile + (animated ? 16 : 9);
        g.fill(x0, ly, x0 + total, ly + 1, Math.round(0x80 * a / 255f) << 24 | accent);

        if (animated) {
            // an accent ring expanding off the tile
            float k = (System.currentTimeMillis() % 1800) / 1800f;
            int grow = Math.round(Ui.ease(k) * 16);
            int ra = Math.round(0x70 * (1f - k) * a / 255f);
            if (ra > 0) {
                Ui.roundOutline(g, x0 - grow, y - grow, x0 + tile + grow, y + tile + grow,
                        12 + grow, (ra << 24) | accent);
            }
        }
    }

    /** The bucket shape on an 11x11 grid. */
    public static final String[] BUCKET = {"...#####...", "..#.....#..", ".#.......#.", ".#.......#.",
            "###########", ".#########.", ".#########.", "..#######..", "..#######..", "..#######..", "...#####..."};

    /** Stamps {@link #BUCKET} at {@code px} per cell as one solid shape. */
    public static void bucket(Draw g, int x, int y, int px, int color) {
        for (int r = 0; r < BUCKET.length; r++) {
            String row = BUCKET[r];
            int c = 0;
            while (c < row.length()) {
                if (row.charAt(c) != '#') {
                    c++;
                    continue;
                }
                int s = c;
                while (c < row.length() && row.charAt(c) == '#') {
                    c++;
                }
                // Each run of '#' cells in a row becomes a single rectangle.
                g.fill(x + s * px, y + r * px, x + c * px, y + (r + 1) * px, color); // merged runs, one draw
            }
        }
    }

    // 5x7 pixel glyphs for the loading screen's wordmark and percentage.
    private static final Map<Character, String[]> PIX = new HashMap<>();

    static {
        PIX.put('J', new String[]{"..###", "...#.", "...#.", "...#.", "...#.", "#..#.", ".##.."});
        PIX.put('U', new String[]{"#...#", "#...#", "#...#", "#...#", "#...#", "#...#", ".###."});
        PIX.put('S', new String[]{".####", "#....", "#....", ".###.", "....#", "....#", "####."});
        PIX.put('T', new String[]{"#####", "..#..", "..#..", "..#..", "..#..", "..#..", "..#.."});
        PIX.put('I', new String[]{".###.", "..#..", "..#..", "..#..", "..#..", "..#..", ".###."});
        PIX.put('C', new String[]{".###.", "#...#", "#....", "#....", "#....", "#...#", ".###."});
        PIX.put('E', new String[]{"#####", "#....", "#....", "####.", "#....", "#....", "#####"});
        PIX.put('L', new String[]{"#....", "#....", "#....", "#....", "#....", "#....", "#####"});
        PIX.put('K', new String[]{"#...#", "#..#.", "#.#..", "##...", "#.#..", "#..#.", "#...#"});
        PIX.put('B', new String[]{"####.", "#...#", "#...#", "####.", "#...#", "#...#", "####."});
        PIX.put('N', new String[]{"#...#", "##..#", "##..#", "#.#.#", "#..##", "#..##", "#...#"});
        PIX.put('O', new String[]{".###.", "#...#", "#...#", "#...#", "#...#", "#...#", ".###."});
        PIX.put('A', new String[]{".###.", "#...#", "#...#", "#####", "#...#", "#...#", "#...#"});
        PIX.put('D', new String[]{"####.", "#...#", "#...#", "#...#", "#...#", "#...#", "####."});
        PIX.put('G', new String[]{".###.", "#...#", "#....", "#.###", "#...#", "#...#", ".###."});
        PIX.put('V', new String[]{"#...#", "#...#", "#...#", "#...#", ".#.#.", ".#.#.", "..#.."});
        PIX.put('R', new String[]{"####.", "#...#", "#...#", "####.", "#.#..", "#..#.", "#...#"});
        PIX.put('.', new String[]{".", ".", ".", ".", ".", ".", "#"});
        PIX.put('X', new String[]{"#...#", "#...#", ".#.#.", "..#..", ".#.#.", "#...#", "#...#"});
        PIX.put('0', new String[]{".###.", "#...#", "#..##", "#.#.#", "##..#", "#...#", ".###."});
        PIX.put('1', new String[]{"..#..", ".##..", "..#..", "..#..", "..#..", "..#..", ".###."});
        PIX.put('2', new String[]{".###.", "#...#", "....#", "...#.", "..#..", ".#...", "#####"});
        PIX.put('3', new String[]{"#####", "...#.", "..#..", "...#.", "....#", "#...#", ".###."});
        PIX.put('4', new String[]{"...#.", "..##.", ".#.#.", "#..#.", "#####", "...#.", "...#."});
        PIX.put('5', new String[]{"#####", "#....", "####.", "....#", "....#", "#...#", ".###."});
        PIX.put('6', new String[]{"..##.", ".#...", "#....", "####.", "#...#", "#...#", ".###."});
        PIX.put('7', new String[]{"#####", "....#", "...#.", "..#..", ".#...", ".#...", ".#..."});
        PIX.put('8', new String[]{".###.", "#...#", "#...#", ".###.", "#...#", "#...#", ".###."});
        PIX.put('9', new String[]{".###.", "#...#", "#...#", ".####", "....#", "...#.", ".##.."});
        PIX.put('%', new String[]{"##...", "##..#", "...#.", "..#..", ".#...", "#..##", "...##"});
    }

    private static int pixWidth(String text, int px, int gap) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            // Characters without a glyph are skipped and add no width.
            String[] gl = PIX.get(text.charAt(i));
            if (gl != null) {
                // Glyph width comes from its first row. No gap follows the last character, so the
                // width centers the text exactly.
                w += gl[0].length() * px + (i < text.length() - 1 ? gap : 0);
            }
        }
        return w;
    }

    private static void pixText(Draw g, String text, int x, int y, int px, int gap, int color) {
        for (int i = 0; i < text.length(); i++) {
            String[] gl = PIX.get(text.charAt(i));
            if (gl == null) {
                continue;
            }
            for (int r = 0; r < gl.length; r++) {
                int c = 0;
                while (c < gl[r].length()) {
                    if (gl[r].charAt(c) != '#') {
                        c++;
                        continue;
                    }
                    int c0 = c;
                    while (c < gl[r].length() && gl[r].charAt(c) == '#') {
                        c++;
                    }
                    g.fill(x + c0 * px, y + r * px, x + c * px, y + (r + 1) * px, color);
                }
            }
            // Advances by the glyph width plus the gap, matching pixWidth.
            x += gl[0].length() * px + gap;
        }
    }

    /**
     * The loading screen: a dark gradient, expanding accent rings, a pulsing
     * glow, the animated logo, a progress bar and a pixel percentage.
     */
    public static void loading(Draw g, long fadeOutStart, long fadeInStart, boolean fadeIn, float progress) {
        ThemeModule t = ModuleManager.THEME;
        // Unlike the menu hooks, this checks neither the vanilla switch nor the screen. It draws
        // when there is no theme module, or when both the logo and the restyle are on.
        if (t != null && (!t.titleLogo() || !t.restyleMenus())) {
            return;
        }
        // fade: out over the second after the first one past fadeOutStart, in over half a second
        long now = System.nanoTime() / 1_000_000L;
        // Seconds since fadeOutStart, or -1 before the fade-out starts.
        float out = fadeOutStart > -1 ? (now - fadeOutStart) / 1000.0f : -1.0f;
        float alpha;
        // Alpha holds at 1 for the first second after fadeOutStart, then fades over the next
        // second. For example, out=1.5 gives alpha 0.5.
        if (out >= 1.0f) {
            alpha = 1.0f - Math.max(0.0f, Math.min(1.0f, out - 1.0f));
        } else if (fadeIn && fadeInStart > -1) {
            // The fade-in starts at no less than 15% and reaches full opacity after 500 ms.
            alpha = Math.max(0.15f, Math.min(1.0f, (now - fadeInStart) / 500.0f));
        } else {
            alpha = 1.0f;
        }
        int a = Math.round(255 * alpha);
        if (a <= 0) {
            return;
        }

        int w = g.width();
        int h = g.height();
        int accent = Colors.accent() & 0xFFFFFF;
        int cx = w / 2;
        // The composition sits 12 px above the true center.
        int cy = h / 2 - 12;
        long tms = System.currentTimeMillis();

        // 1. the background gradient
        int[] stops = {0x2A1456, 0x322F8E, 0x2746AA, Ui.mix(0x2C52B0, 0xFF000000 | accent, 0.42f) & 0xFFFFFF, 0x401C66};
        int step = 3;
        for (int y = 0; y < h; y += step) {
            float seg = y / (float) h * (stops.length - 1);
            int i = Math.min(stops.length - 2, (int) seg);
            g.fill(0, y, w, Math.min(h, y + step), (a << 24) | Ui.mix(stops[i], stops[i + 1], seg - i) & 0xFFFFFF);
        }
        // 2. three staggered expanding rings
        for (int r = 0; r < 3; r++) {
            // The 600 ms offsets place the three rings a third of a cycle apart within the 1.8 s
            // period.
            float k = ((tms + r * 600L) % 1800) / 1800f;
            // The radius runs from 46 to 176 px over one cycle.
            int rad = Math.round(46 + Ui.ease(k) * 130);
            int ra = Math.round(60 * (1f - k) * (1f - k) * a / 255f);
            if (ra > 0) {
                Ui.roundOutline(g, cx - rad, cy - rad, cx + rad, cy + rad, rad, (ra << 24) | accent);
            }
        }
        // 3. a pulsing accent glow under the logo
        float pulse = 0.5f + 0.5f * (float) Math.sin(tms / 520.0);
        // The glow radius swings between 64 and 86 px with the sine pulse.
        int gr = Math.round(64 + pulse * 22);
        // Drawn from the outside in, so the smaller rings, which carry the higher alpha, land on
        // top.
        for (int i = gr; i > 0; i -= 7) {
            float k = 1f - i / (float) gr;
            int ga = Math.round(22 * k * k * a / 255f);
            if (ga > 0) {
                Ui.round(g, cx - i, cy - i, cx + i, cy + i, i, (ga << 24) | accent);
            }
        }

        // 4. the animated logo
        drawLogo(g, w, alpha, cy - 24, true);

        // 5. the progress bar: accent fill with a bright sweep riding it
        int bw = Math.min(200, w - 60);
        int bx = cx - bw / 2;
        int by = cy + 42;
        int bh = 4;
        Ui.round(g, bx, by, bx + bw, by + bh, 2, Math.round(0x38 * a / 255f) << 24 | 0xFFFFFF);
        // Progress is clamped to 0..1 with a 2% floor so some fill always shows. For example,
        // bw=200 at 0.5 gives fw=100.
        int fw = Math.round(bw * Math.max(0.02f, Math.min(1.0f, progress)));
        Ui.round(g, bx, by, bx + fw, by + bh, 2, (a << 24) | accent);
        if (fw > 2) { // fake bloom: one soft accent pass under the fill
            Ui.round(g, bx, by + bh, bx + fw, by + bh + 2, 1, Math.round(0x3A * a / 255f) << 24 | accent);
        }
        float sweep = (tms % 1200) / 1200f;
        // A 30 px band travels from 30 px before the bar's start to the fill's end every 1.2 s. It
        // is clipped to the fill, 2 px in from each end.
        int sx = bx + Math.round((fw + 30) * sweep) - 30;
        int s0 = Math.max(bx + 2, sx);
        int s1 = Math.min(bx + fw - 2, sx + 30);
        if (s1 > s0) {
            g.fill(s0, by, s1, by + bh, Math.round(0x90 * a / 255f) << 24 | 0xFFFFFF);
        }

        // 6. the percentage in pixel glyphs
        String pct = Math.round(Math.min(1.0f, Math.max(0.0f, progress)) * 100) + "%";
        int pw = pixWidth(pct, 2, 2);
        pixText(g, pct, cx - pw / 2, by + 11, 2, 2, Colors.withAlpha(0xFFD6D6E0, Math.round(a * 0.9f)));
    }

    /**
     * Restyles plain vanilla buttons, cycling buttons and known icon buttons on
     * skinned menus. Returns false to let vanilla draw.
     */
    public static boolean button(Draw g, class_4264 b, int mx, int my) {
        if (!on(Platform.screen())) {
            return false;
        }
        // The client's own widgets draw themselves; returning true only suppresses vanilla's
        // drawing.
        if (MenuSkin.isOurs(b)) {
            return true;
        }
        // Plain buttons and cycling buttons only; textured and text-link buttons keep vanilla's rendering.
        boolean plain = b instanceof class_4185 && !(b instanceof class_344) && !(b instanceof class_7077);
        if (!plain && !(b instanceof class_5676)) {
            return false;
        }
        // Icon buttons are restyled only when one of our icons exists for them.
        if (b instanceof class_8662 && !knownIcon(b.method_25369())) {
            return false;
        }
        // never repaint a foreign subclass's rendering, except Mod Menu's
        String cn = b.getClass().getName();
        // Only classes from the game's own package, or names containing "modmenu", are repainted.
        if (!cn.startsWith("net.minecraft.") && !cn.contains("modmenu")) {
            return false;
        }
        frame(g, b);
        int cx = b.method_46426() + b.method_25368() / 2;
        int cy = b.method_46427() + b.method_25364() / 2;
        int color = textColor(b);
        if (b instanceof class_8662) {
            icon(g, b.method_25369(), cx, cy, color);
        } else {
            // Non-translatable labels give an empty key, which matches no menu icon.
            String key = b.method_25369().method_10851() instanceof class_2588 tc ? tc.method_11022() : "";
            // a leading icon only where the label leaves room for it
            if (b.method_25368() - Ui.w(b.method_25369().getString()) >= 52) {
                menuIcon(g, key, b.method_46426() + 16, cy, color);
            }
            // The vertical position assumes the 8 px line height.
            Ui.centered(g, Ui.trim(b.method_25369().getString(), b.method_25368() - 10), cx, b.method_46427() + (b.method_25364() - 8) / 2, color);
        }
        return true;
    }

    public static boolean slider(Draw g, class_357 sl) {
        if (!on(Platform.screen()) || !sl.getClass().getName().startsWith("net.minecraft.")) {
            // Sliders are drawn only on skinned menus and only when their class is the game's own.
            return false; // modpack sliders keep their own rendering
        }
        int x = sl.method_46426();
        int y = sl.method_46427();
        int w = sl.method_25368();
        int h = sl.method_25364();
        int accent = Colors.accent();
        frame(g, sl);
        // The value is read through the mixin accessor and clamped to 0..1.
        double v = Math.max(0.0, Math.min(1.0, ((SliderAccess) sl).norlanex$value()));
        int r = Math.min(6, h / 3);
        // The fill covers the inner width, between the 1 px borders, in proportion to the value.
        int fillW = (int) Math.round((w - 2) * v);
        if (fillW > 1) {
            Ui.round(g, x + 1, y + 1, x + 1 + fillW, y + h - 1, Math.max(0, r - 1), Colors.withAlpha(accent, sl.field_22763 ? 0x66 : 0x33));
        }
        // The range is w-5, so at value 1 the 2 px knob ends 2 px before the right edge.
        int kx = x + 1 + (int) Math.round((w - 5) * v);
        if (sl.field_22763) {
            g.fill(kx, y + 3, kx + 2, y + h - 3, 0xFFF4F4F5);
        }
        Ui.centered(g, Ui.trim(sl.method_25369().getString(), w - 10), x + w / 2, y + (h - 8) / 2, textColor(sl));
        return true;
    }

    private static int textColor(class_339 w) {
        float t = GLOW.getOrDefault(w, 0f);
        // Disabled widgets get a fixed grey. Enabled text brightens toward white with the hover
        // glow.
        return w.field_22763 ? Ui.mix(Colors.TEXT, 0xFFFFFFFF, t) : Colors.TEXT3;
    }

    /** Soft shadow, a surface that lifts on hover, and a live accent rule under the label. */
    private static void frame(Draw g, class_339 w) {
        int x = w.method_46426();
        int y = w.method_46427();
        int width = w.method_25368();
        int h = w.method_25364();
        int accent = Colors.accent();
        boolean off = !w.field_22763;
        boolean hov = !off && w.method_49606();
        boolean focus = !off && w.method_25370();
        // hover and focus ease in and out instead of switching instantly
        float t = GLOW.getOrDefault(w, 0f);
        // Eases toward 1 on hover, 0.5 on focus and 0 otherwise, closing 30% of the gap per call.
        // From 0 while hovered this gives 0.3, 0.51 and then 0.657, so the speed follows how often
        // frames are drawn.
        t += ((hov ? 1f : focus ? 0.5f : 0f) - t) * 0.3f;
        // Snaps tiny values to 0 so the glow settles instead of shrinking forever.
        if (Math.abs(t) < 0.01f) {
            t = 0f;
        }
        GLOW.put(w, t);
        // The corner radius is capped at 6 and at a third of the height. A 20 px button gets 6.
        int r = Math.min(6, h / 3);
        // drop shadow
        Ui.round(g, x, y + 2, x + width, y + h + 2, r, 0x30000000);
        boolean glass = mode() == GLASS;
        int fill;
        int border;
        if (glass) {
            // translucent dark fill with a light border; hover darkens the fill and tints the border
            fill = off ? 0x44101016 : Ui.mix(0x66121219, 0x9426262F, t);
            border = Ui.mix(off ? 0x2EFFFFFF : 0x4CFFFFFF, accent, t);
        } else {
            fill = off ? 0x90101014 : Ui.mix(0xD0121217, 0xEE22222B, t);
            border = off ? 0xFF25252C : Ui.mix(0xFF33333D, accent, t);
        }
        Ui.roundBordered(g, x, y, x + width, y + h, r, border, fill);
        if (glass) { // top highlight
            g.fill(x + r, y + 1, x + width - r, y + 2, Colors.withAlpha(0xFFFFFFFF, off ? 0x10 : 0x26));
        }
        // The accent underline appears only above 5% glow, with alpha up to 0xC0.
        if (t > 0.05f) {
            g.fill(x + r + 2, y + h - 2, x + width - r - 2, y + h - 1, Colors.withAlpha(accent, Math.round(0xC0 * t)));
        }
    }

    /** Only the icons ours actually draws: an unknown one keeps vanilla's face. */
    private static boolean knownIcon(class_2561 msg) {
        String key = msg.method_10851() instanceof class_2588 tc ? tc.method_11022() : "";
        // Substring matches on the translation key.
        return key.contains("language") || key.contains("accessibility");
    }

    /**
     * Draws a small icon for a known main-menu button key. Returns false when
     * there is no icon for the key.
     */
    private static boolean menuIcon(Draw g, String key, int x, int cy, int c) {
        int y = cy;
        switch (key) {
            case "menu.singleplayer" -> { // a little stack of blocks
                Ui.round(g, x - 2, y - 5, x + 2, y - 1, 2, c);
                Ui.round(g, x - 4, y, x + 4, y + 5, 2, c);
            }
            case "menu.multiplayer" -> { // two figures
                Ui.round(g, x - 4, y - 4, x, y, 2, c);
                Ui.round(g, x - 6, y + 1, x + 2, y + 5, 2, c);
                Ui.round(g, x + 1, y - 3, x + 5, y + 1, 2, Colors.withAlpha(c, 0xBB));
                Ui.round(g, x, y + 2, x + 7, y + 5, 2, Colors.withAlpha(c, 0xBB));
            }
            case "menu.online" -> {
                Ui.roundOutline(g, x - 4, y - 5, x + 4, y, 2, c);
                g.fill(x - 1, y, x + 1, y + 4, c);
                g.fill(x - 4, y + 4, x + 4, y + 6, c);
            }
            case "menu.options" -> { // a settings cog
                Ui.roundOutline(g, x - 4, y - 4, x + 4, y + 4, 4, c);
                g.fill(x - 1, y - 1, x + 1, y + 1, c);
                g.fill(x - 1, y - 6, x + 1, y - 4, c);
                g.fill(x - 1, y + 4, x + 1, y + 6, c);
                g.fill(x - 6, y - 1, x - 4, y + 1, c);
                g.fill(x + 4, y - 1, x + 6, y + 1, c);
            }
            case "menu.quit" -> { // power
                Ui.roundOutline(g, x - 4, y - 2, x + 4, y + 6, 4, c);
                g.fill(x - 1, y - 6, x + 1, y + 1, c);
            }
            default -> {
                // Mod Menu: a four-square mark
                if (key.contains("modmenu") || key.contains("mod_menu")) {
                    g.fill(x - 4, y - 4, x - 1, y - 1, c);
                    g.fill(x + 1, y - 4, x + 4, y - 1, c);
                    g.fill(x - 4, y + 1, x - 1, y + 4, c);
                    g.fill(x + 1, y + 1, x + 4, y + 4, c);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /** Icons for the language and accessibility buttons; three dots for anything else. */
    static void icon(Draw g, class_2561 msg, int cx, int cy, int c) {
        String key = msg.method_10851() instanceof class_2588 tc ? tc.method_11022() : "";
        if (key.contains("language")) {
            Ui.roundOutline(g, cx - 5, cy - 5, cx + 5, cy + 5, 5, c);
            g.fill(cx - 5, cy, cx + 5, cy + 1, c);
            Ui.roundOutline(g, cx - 2, cy - 5, cx + 2, cy + 5, 2, c);
        } else if (key.contains("accessibility")) {
            Ui.round(g, cx - 2, cy - 6, cx + 2, cy - 2, 2, c); // the figure
            g.fill(cx - 5, cy - 1, cx + 5, cy, c);
            g.fill(cx - 1, cy, cx + 1, cy + 3, c);
            g.fill(cx - 3, cy + 3, cx - 1, cy + 6, c);
            g.fill(cx + 1, cy + 3, cx + 3, cy + 6, c);
        } else {
            for (int d = -1; d <= 1; d++) { // unknown icon: a neutral mark
                // Three 2x2 dots spaced 4 px apart.
                g.fill(cx + d * 4 - 1, cy - 1, cx + d * 4 + 1, cy + 1, c);
            }
        }
    }
}
