/*
 * Reflows the title screen (class_442) into three columns: server discovery on the left, the logo
 * and a repositioned button stack in the center, and a player card with pill buttons on the right.
 * apply() computes a Geo from the screen size, moves existing widgets by their key, and adds
 * invisible buttons that carry the clicks. It then registers render() to draw every visual on top
 * after the screen renders. Both sides take their coordinates from the same Geo and the shared
 * cardY/recentY helpers, so hit areas and drawings line up. The per-screen State (tab, collapsed)
 * is changed by button callbacks and read by render(), which draws nothing until apply() has
 * stored a State.
 */
package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Discover;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.core.TitleSkin;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.social.Bridge;
import cz.norlanex.mod.social.SocialFeed;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_526;
import net.minecraft.class_8662;

/**
 * Reflows the vanilla title screen into a three-column layout:
 * left = server discovery, center = logo + button stack, right = player
 * card + social shortcuts. Vanilla widgets are repositioned; our own controls
 * are invisible buttons whose visuals are drawn on top after the screen renders.
 */
public final class TitleLayout {
    private TitleLayout() {}

    /**
     * Geo fields: w/h are the screen size, cw the center column width, sw the side column width,
     * logoY/btnY the logo and first button rows, lx0..lx1 at ly the left panel, and rx0..rx1 at ry
     * the right profile header.
     */
    private record Geo(int w, int h, int cw, int sw, int logoY,
                       int btnY, int lx0, int lx1, int ly,
                       int rx0, int rx1, int ry) {}

    /**
     * Mutable per-screen state: geo is replaced on every apply, tab is 0 for Featured and 1 for My
     * servers, and collapsed hides the left panel body.
     */
    private static final class State {
        Geo geo;
        int tab;
        boolean collapsed;
    }

    /**
     * Keyed weakly by screen, so entries go when a screen object is collected; apply() also
     * removes the entry whenever it declines to reflow.
     */
    private static final Map<class_437, State> STATES = new WeakHashMap<>();

    /** Button row height, spacing, server card height and visible card count. */
    static final int ROW = 20, GAP = 5, CARD = 28, CARDS = 3;

    /**
     * Opaque ARGB colors for the online and offline status dots.
     */
    private static final int GREEN = 0xFF22C55E, RED = 0xFFEF4444;

    public static boolean enabled() {
        var t = ModuleManager.THEME;
        // The layout needs a theme object with both flags set, and vanilla mode must be off.
        return t != null && t.norlanexTitle() && t.restyleMenus() && !ModuleManager.vanilla();
    }

    /** Logo row as placed by our geometry, or -1 when the layout isn't active yet. */
    public static int logoY(class_437 s) {
        // Returns -1 for a null screen or one that apply() has not reflowed.
        var st = s == null ? null : STATES.get(s);
        return st != null && st.geo != null ? st.geo.logoY() : -1;
    }

    /** Wordmark scale for the current layout (matches the geometry), 1.0 off. */
    public static float logoScale(class_437 s) {
        var st = s == null ? null : STATES.get(s);
        return st != null && st.geo != null ? scaleFor(st.geo.cw()) : 1f;
    }

    private static float scaleFor(int cw) {
        // Examples: cw=150 gives 180/200 = 0.9; cw=170 gives exactly 1.0; cw=200 would give 1.15
        // and is capped at 1.
        return Math.min(1f, (cw + 30) / 200f);
    }

    private static Geo geo(int w, int h) {
        if (w < 400 || h < 225) return null; // too small: keep the vanilla stack
        // The center width steps with screen width: 400..479 gives 150, 480..599 gives 170, 600
        // and above gives 200.
        int cw = w >= 600 ? 200 : w >= 480 ? 170 : 150;
        // The side panels split the space left after the center column and margins, clamped to
        // 100..150. Examples: w=480 gives (480-170-64)/2 = 123; w=400 gives 93, raised to 100;
        // w=1000 gives 368, capped at 150.
        int sw = Math.max(100, Math.min(150, (w - cw - 64) / 2));
        int logoH = Math.round(66 * scaleFor(cw));
        int block = logoH + 10 + 80 + 15; // logo + gap + button stack + bottom margin
        // Centers the logo and the four-row stack vertically, but never above y=34. Example:
        // w=400, h=240 gives logoH = round(59.4) = 59 and block = 164; then (240-164)/2-4 = 34, so
        // top=34, btnY=103, bottom=198 and ry=98.
        int top = Math.max(34, (h - block) / 2 - 4);
        int btnY = top + logoH + 10;
        int bottom = btnY + 80 + 15;
        // ry = bottom-100 places the header (24), a 6 px gap and three pills (70) so the Wardrobe
        // pill ends exactly at btnY+95. That is level with the bottom of the Options/Mods row.
        return new Geo(w, h, cw, sw, top, btnY,
                12, 12 + sw, top + 14,      // left panel starts just below the logo top
                w - 12 - sw, w - 12, bottom - 100); // profile anchored to the bottom of the stack
    }

    /** Reflows one title screen; false = screen too small, left untouched. */
    static boolean apply(class_437 screen, int w) {
        // Dropping the state here makes render() and logoY() treat this screen as not reflowed,
        // even if a render hook from an earlier apply is still registered.
        if (!(screen instanceof class_442) || !enabled()) {
            STATES.remove(screen);
            return false;
        }
        // The geometry receives w and the screen's field_22790 as its height argument; null means
        // the vanilla layout stays.
        Geo g = geo(w, screen.field_22790);
        if (g == null) {
            STATES.remove(screen);
            return false;
        }
        // computeIfAbsent keeps an existing State, so the chosen tab and the collapsed flag
        // survive a re-apply while geo is refreshed.
        var st = STATES.computeIfAbsent(screen, s -> new State());
        st.geo = g;
        int cx = w / 2;
        int cx0 = cx - g.cw() / 2;
        // Options and Mods share the fourth row. Example: cw=200 gives half = 97 for Options and
        // 200-97-5 = 98 for Mods.
        int half = (g.cw() - GAP) / 2;
        // Singleplayer, Multiplayer, Online full width; then Options | Mods
        class_339 mods = null;
        // Our icon strip spans at most w-100..w-8, so vanilla icons start at w-104 and step left;
        // the first one lands at w-124..w-104.
        int topRight = w - 8 - 80 - 12;
        int iconX = topRight - 4;
        for (var wd : Platform.widgets(screen)) {
            // Skipping marked buttons keeps a re-apply from moving our own invisible controls.
            if (MenuSkin.isOurs(wd)) continue; // our own chrome, not vanilla's
            // An empty key matches no case and falls to the default branch.
            var key = key(wd);
            // small icon-only buttons are collected into the top icon row
            if (wd instanceof class_8662 && wd.method_25368() <= 24) key = "icon";
            switch (key) {
                case "menu.singleplayer" -> place(wd, cx0, g.btnY(), g.cw());
                case "menu.multiplayer" -> place(wd, cx0, g.btnY() + ROW + GAP, g.cw());
                case "menu.online" -> place(wd, cx0, g.btnY() + ROW * 2 + GAP * 2, g.cw());
                case "menu.options" -> place(wd, cx0, g.btnY() + ROW * 3 + GAP * 3, half);
                // The close icon in our strip takes over quitting.
                case "menu.quit" -> wd.field_22764 = false; // quit lives in the top-right icon strip
                // placed right to left, left of our icon strip, so they don't collide
                case "icon" -> { iconX -= 20; wd.method_46421(iconX); wd.method_46419(8); iconX -= 4; }
                // The Mods button is found by key or by text prefix; if several widgets match, the
                // last one seen wins.
                default -> {
                    String txt = wd.method_25369().getString();
                    if ("modmenu.title".equals(key) || txt.startsWith("Mods"))
                        mods = wd;
                }
            }
        }
        // Mods: right half of the Options row
        if (mods != null) {
            place(mods, cx0 + half + GAP, g.btnY() + ROW * 3 + GAP * 3, g.cw() - half - GAP);
        } else {
            // With no existing Mods widget, one is created in the same slot that opens the "mods"
            // menu.
            var b = class_4185.method_46430(class_2561.method_43470("Mods"),
                            btn -> MenuSkin.open("mods", screen))
                    .method_46434(cx0 + half + GAP, g.btnY() + ROW * 3 + GAP * 3, g.cw() - half - GAP, ROW)
                    .method_46431();
            Platform.addWidget(screen, b);
        }
        // Top-right icon strip (screenshots, clips*, menu, quit): focusable but
        // invisible buttons; render() draws the icons.
        String[] icons = Bridge.available()
                ? new String[]{"camera", "clips", "mods", "close"}
                : new String[]{"camera", "mods", "close"};
        // Buttons go right to left from w-28 in 24 px steps. render() computes the same positions
        // left to right from w-8-20n-4(n-1); for four icons that is w-100, w-76, w-52, w-28.
        int x = w - 8 - 20;
        for (int i = icons.length - 1; i >= 0; i--) {
            final String ic = icons[i];
            // "close" calls method_1592 on the client instance; any other icon name opens that
            // MenuSkin page.
            hidden(screen, x, 8, 20, 20, tip(ic),
                    () -> { if (ic.equals("close")) class_310.method_1551().method_1592(); else MenuSkin.open(ic, screen); });
            x -= 4 + 20;
        }
        // Connect panel (left)
        hidden(screen, g.lx0(), g.ly(), g.lx1() - g.lx0(), ROW, "Quickplay",
                () -> st.collapsed = !st.collapsed);
        // The tab width matches render()'s tab drawing: half the panel minus a 2 px inset each
        // side, on the row at ly+25 with height 16.
        int tw = (g.lx1() - g.lx0() - 4) / 2;
        hidden(screen, g.lx0() + 2, g.ly() + ROW + GAP, tw, 16, "Featured",
                () -> st.tab = 0);
        hidden(screen, g.lx0() + 2 + tw, g.ly() + ROW + GAP, tw, 16, "My servers",
                () -> st.tab = 1);
        // One invisible card per visible slot; openCard decides at click time whether the slot has
        // an entry.
        for (int i = 0; i < CARDS; i++) {
            final int idx = i;
            hidden(screen, g.lx0(), cardY(g, i), g.lx1() - g.lx0(), CARD, "Server",
                    () -> openCard(st, idx, screen));
        }
        // Does nothing while collapsed, matching render(), which hides the recent card then.
        hidden(screen, g.lx0(), recentY(g), g.lx1() - g.lx0(), CARD, "Last world", () -> {
            if (st.collapsed) return;
            var world = Discover.lastWorld();
            // Acts only when a last world exists; the callback passed with the world id sets a
            // fresh class_442.
            if (world != null) class_310.method_1551().method_41735()
                    .method_57784(world.id(), () -> Platform.setScreen(new class_442()));
        });
        // Right column: Host + social as small pills under the profile header.
        int by = g.ry() + 24 + 6;
        // by equals right()'s pill origin, so the Host button sits over the drawn Host pill.
        hidden(screen, g.rx0(), by, g.rx1() - g.rx0(), ROW, "Host world",
                () -> Platform.setScreen(new class_526(screen)));
        // The Wardrobe slot is fixed at the third row, so a missing Social pill leaves a gap in
        // both the hit areas and the drawing.
        if (Bridge.available())
            hidden(screen, g.rx0(), by + ROW + GAP, g.rx1() - g.rx0(), ROW, "Social",
                    () -> MenuSkin.open("friends", screen));
        hidden(screen, g.rx0(), by + ROW * 2 + GAP * 2, g.rx1() - g.rx0(), ROW, "Wardrobe",
                () -> MenuSkin.open("wardrobe", screen));
        // The hook reads STATES on each frame, so later changes to tab, collapsed or geo show
        // without re-registering.
        Platform.afterScreenRender(screen, (d, mx, my) -> render(screen, d, mx, my));
        return true;
    }

    /** Connect-panel row anchors — shared with render() via these helpers. */
    private static int cardY(Geo g, int i) {
        // Offsets below ly: 20 header plus 5 gap reaches the tabs, then 16 tab height plus 6
        // spacing, then 32 per card. Example: ly=48 puts cards at 95, 127 and 159.
        return g.ly() + ROW + GAP + 16 + 6 + i * (CARD + 4);
    }

    private static int recentY(Geo g) {
        // Skips a slot past the last card plus 12 px, leaving room for the "RECENT" label that
        // render() draws 10 px above this row.
        return cardY(g, CARDS) + 12;
    }

    private static String tip(String icon) {
        return switch (icon) {
            case "camera" -> "Screenshots";
            case "mods" -> "Norlanex menu";
            case "clips" -> "Clips";
            // Every name not listed, including "close", maps to the quit tooltip.
            default -> "Quit game";
        };
    }

    private static void openCard(State st, int idx, class_437 screen) {
        // Clicks on slots beyond the current list size are ignored, since render() only draws
        // min(CARDS, size) cards.
        if (st.collapsed) return;
        if (st.tab == 0) {
            var f = Discover.featured();
            if (idx < f.size()) Platform.setScreen(new ServerInfoScreen(f.get(idx), screen));
        } else {
            var m = Discover.mine();
            if (idx < m.size()) Platform.connectTo(m.get(idx).address());
        }
    }

    /**
     * Only x, y and width change; the widget keeps its own height.
     */
    private static void place(class_339 w, int x, int y, int width) {
        w.method_46421(x);
        w.method_46419(y);
        w.method_25358(width);
    }

    private static void hidden(class_437 screen, int x, int y, int w, int h,
                               String label, Runnable r) {
        var b = class_4185.method_46430(class_2561.method_43470(label), btn -> r.run())
                .method_46434(x, y, w, h).method_46431();
        b.method_25350(0f); // focusable + clickable, invisible (we draw over it)
        // Marking lets apply() recognise and skip this button on a later pass.
        MenuSkin.markOurs(b);
        Platform.addWidget(screen, b);
    }

    private static String key(class_339 w) {
        // Only a class_2588 content yields a key (its method_11022 value); anything else gives "".
        return w.method_25369().method_10851() instanceof class_2588 t
                ? t.method_11022() : "";
    }

    private static void render(class_437 screen, Draw d, int mx, int my) {
        var st = STATES.get(screen);
        // No state means apply() declined or has not run for this screen, so nothing is drawn.
        if (st == null || st.geo == null) return;
        Geo g = st.geo;
        int accent = Colors.accent();
        String hover = null;
        // Top-right icon strip (clips only while the bridge is available),
        // one glass tile per icon.
        String[] icons = Bridge.available()
                ? new String[]{"camera", "clips", "mods", "close"}
                : new String[]{"camera", "mods", "close"};
        // Starts the strip so its right edge lands at w-8, mirroring apply()'s right-to-left
        // placement.
        int x = g.w() - 8 - 20 * icons.length - 4 * (icons.length - 1);
        for (String ic : icons) {
            // Hover is tested on the same 20x20 tile at y 8..28 that the hidden button covers.
            boolean hov = Ui.in(mx, my, x, 8, x + 20, 28);
            glass(d, x, 8, x + 20, 28, 6, hov);
            Icons.centered(d, ic, x + 10, 18, hov ? 0xFFFFFFFF : Colors.TEXT);
            if (hov) hover = tip(ic);
            x += 24;
        }
        left(d, st, g, mx, my, accent);
        right(d, g, mx, my, accent);
        friendsPill(d, g);
        // tooltip for hovered top-right icon (placed safe for the cluster)
        if (hover != null) {
            int w = Ui.w(hover) + 10;
            // Centers the tooltip on the cursor but keeps it at least 4 px inside the right edge.
            int tx = Math.min(mx - w / 2, g.w() - w - 4);
            // OR-ing 0xFF000000 forces the card color fully opaque.
            Ui.roundBordered(d, tx, 32, tx + w, 46, 5, Theme.border(), Theme.card()|0xFF000000);
            Ui.text(d, hover, tx + 5, 35, Colors.TEXT);
        }
    }

    // translucent glass so the real title-screen panorama breathes through
    private static void glass(Draw d, int x0, int y0, int x1, int y1, int r, boolean hov) {
        Ui.roundBordered(d, x0, y0, x1, y1, r,
                hov ? 0x66FFFFFF : 0x33FFFFFF,
                hov ? 0xCC26262E : 0xB0141419);
    }

    private static void left(Draw d, State st, Geo g, int mx, int my, int accent) {
        int x0 = g.lx0(), x1 = g.lx1(), y = g.ly();
        boolean hov = Ui.in(mx, my, x0, y, x1, y + ROW);
        glass(d, x0, y, x1, y + ROW, 6, hov);
        Icons.centered(d, "play", x0 + 12, y + 10, accent);
        Ui.text(d, "Quickplay", x0 + 22, y + 6, Colors.TEXT);
        Icons.centered(d, "chevron",
                x1 - 11, y + 10, Colors.TEXT2);
        // Collapsed shows only the header; tabs, cards and the recent world are skipped.
        if (st.collapsed) return;
        // featured / my servers tabs
        int ty = y + ROW + GAP, tw = (x1 - x0 - 4) / 2;
        Ui.roundBordered(d, x0, ty - 2, x1, ty + 18, 6, 0x33FFFFFF, 0xB0141419);
        for (int i = 0; i < 2; i++) {
            int tx0 = x0 + 2 + i * tw, tx1 = tx0 + tw;
            boolean on = st.tab == i;
            boolean th = Ui.in(mx, my, tx0, ty, tx1, ty + 16);
            // The active tab uses accent at alpha 153 for its border and 68 for its fill; hovered
            // inactive tabs get a faint white fill.
            if (on) Ui.roundBordered(d, tx0, ty, tx1, ty + 16, 5, Colors.withAlpha(accent, 153), Colors.withAlpha(accent, 68));
            else if (th) Ui.round(d, tx0, ty, tx1, ty + 16, 5, 0x22FFFFFF);
            Ui.centered(d, i == 0 ? "Featured" : "My servers", (tx0 + tx1) / 2, ty + 4,
                    on ? 0xFFFFFFFF : Colors.TEXT2);
        }
        if (st.tab == 0) {
            var f = Discover.featured();
            if (f.isEmpty())
                Ui.text(d, "Loading servers…", x0 + 4, cardY(g, 0) + 9, Colors.TEXT3);
            for (int i = 0; i < Math.min(CARDS, f.size()); i++) {
                var s = f.get(i);
                var stt = Discover.status(s.address());
                // The subtitle depends on status: unknown shows the address, offline shows
                // "Offline", otherwise e.g. "12 / 100 · 1.21", with the version shortened.
                String line = stt == null ? s.address() : !stt.online() ? "Offline"
                        : stt.players() + " / " + stt.max()
                        + (stt.version().isEmpty() ? "" : " · " + shortVersion(stt.version()));
                // A grey dot marks unknown status, as opposed to green online and red offline.
                int dot = stt == null ? 0xFF6C6A74 : stt.online() ? GREEN : RED;
                String tag = s.tags().contains("cz") ? "CZ" : null;
                card(d, mx, my, x0, cardY(g, i), x1, s.name(), tag, line, dot,
                        Discover.image(s.icon()), s.accent(), i == 0);
            }
        } else {
            var m = Discover.mine();
            if (m.isEmpty())
                Ui.text(d, "No servers added yet", x0 + 4, cardY(g, 0) + 9, Colors.TEXT3);
            for (int i = 0; i < Math.min(CARDS, m.size()); i++) {
                var s = m.get(i);
                // Servers without icon data get null, which makes card() draw an initial letter.
                Tex icon = s.icon() == null ? null
                        : Discover.texture("mine:" + s.address(), s.icon());
                card(d, mx, my, x0, cardY(g, i), x1, s.name(), null, s.address(), 0,
                        icon, accent, false);
            }
        }
        var w = Discover.lastWorld();
        if (w != null) {
            int ry = recentY(g);
            Ui.text(d, "RECENT", x0 + 2, ry - 10, Colors.TEXT3);
            Tex icon = null;
            try {
                // A missing icon file or a read error leaves icon null, so the card falls back to
                // the initial letter.
                if (java.nio.file.Files.isRegularFile(w.icon()))
                    icon = Discover.texture("world:" + w.icon(),
                            java.nio.file.Files.readAllBytes(w.icon()));
            } catch (java.io.IOException ignored) {}
            card(d, mx, my, x0, ry, x1, w.name(), null,
                    "Singleplayer · " + Discover.ago(w.played()), 0, icon, accent, false);
        }
    }

    /** Text inside trailing parentheses, else the last word, else the whole string. */
    static String shortVersion(String v) {
        // Examples: "Proxy (1.8-1.21)" gives "1.8-1.21"; "Server 1.21" gives "1.21"; "1.21" is
        // returned unchanged. "a (b", lacking a closing parenthesis, gives "(b".
        int p = v.lastIndexOf('(');
        if (p >= 0 && v.endsWith(")")) return v.substring(p + 1, v.length() - 1);
        int s = v.lastIndexOf(' ');
        return s >= 0 ? v.substring(s + 1) : v;
    }

    private static void card(Draw d, int mx, int my, int x0, int y, int x1,
                             String name, String tag, String line, int dot, Tex icon, int accent, boolean first) {
        boolean hov = Ui.in(mx, my, x0, y, x1, y + CARD);
        // Hover uses a strong accent border; the first featured card keeps a softer accent border
        // without hover.
        Ui.roundBordered(d, x0, y, x1, y + CARD, 6,
                hov ? Colors.withAlpha(accent, 204)
                        : first ? Colors.withAlpha(accent, 102)
                        : 0x33FFFFFF,
                hov ? 0xD01E1E25 : 0xB0141419);
        int ix = x0 + 4, iy = y + 4;
        if (icon != null)
            d.image(icon, ix, iy, 20, 20, -1);
        else {
            Ui.round(d, ix, iy, ix + 20, iy + 20, 4, Colors.withAlpha(accent, 85));
            Ui.centered(d, name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(Locale.ROOT),
                    ix + 10, iy + 6, 0xFFFFFFFF);
        }
        // Text starts after the 20 px icon; max reserves 14 px on the right for the chevron.
        int tx = x0 + 4 + 20 + 5, max = x1 - 14 - tx;
        // the tag follows the name, so the name must leave room for it
        if (tag != null && Ui.w(name) + Ui.w(tag) + 8 > max) tag = null;
        String n = Ui.trim(name, max - (tag == null ? 0 : Ui.w(tag) + 8));
        Ui.text(d, n, tx, y + 5, Colors.TEXT);
        if (tag != null) {
            // The tag pill sits right after the trimmed name, with 3 px padding on each side.
            int gx = tx + Ui.w(n) + 4;
            Ui.round(d, gx, y + 4, gx + Ui.w(tag) + 6, y + 14, 3, Colors.withAlpha(accent, 85));
            Ui.text(d, tag, gx + 3, y + 5, 0xFFFFD2B0);
        }
        int lx = tx;
        // A dot value of 0 means no dot, and the subtitle then starts 7 px further left.
        if (dot != 0) { Ui.round(d, tx, y + 18, tx + 4, y + 22, 2, dot); lx += 7; }
        Ui.text(d, Ui.trim(line, x1 - 14 - lx), lx, y + 16, Colors.TEXT2);
        Icons.centered(d, "chevron", x1 - 8, y + 14, hov ? 0xFFFFFFFF : Colors.TEXT3);
    }

    private static void right(Draw d, Geo g, int mx, int my, int accent) {
        int x0 = g.rx0(), x1 = g.rx1(), y = g.ry();
        // our 3D render of the player's skin; yaw follows the cursor
        int top = 34, ah = y - 4 - top;
        if (ah > 40) {
            // Yaw is 18 degrees plus the cursor offset from the column center, scaled so a full
            // screen width is 90 degrees and clamped to ±40. A cursor far to the left of the
            // column therefore gives -22.
            float yaw = 18f + Math.max(-40f, Math.min(40f,
                    (mx - (x0 + x1) / 2f) / g.w() * 90f));
            Tex t = TitleSkin.canvas(yaw);
            if (t != null) {
                // Scales the 96x168 canvas to fit both the height and the column width. Example:
                // ah=60 and a 100 px column give k = 0.357, so 34x60, bottom-aligned 2 px above
                // the header.
                float k = Math.min(ah / 168f, (x1 - x0) / 96f);
                int w = (int) (96 * k), h = (int) (168 * k);
                d.image(t, (x0 + x1 - w) / 2, y - 2 - h, w, h, -1);
            }
        }
        // profile header (head + name + presence)
        glass(d, x0, y, x1, y + 24, 6, false);
        Ui.round(d, x0 + 4, y + 4, x0 + 20, y + 20, 4, Colors.withAlpha(accent, 102));
        Icons.centered(d, "user", x0 + 12, y + 12, 0xFFFFFFFF);
        Ui.text(d, Ui.trim(class_310.method_1551().method_1548().method_1676(), x1 - x0 - 30),
                x0 + 25, y + 3, Colors.TEXT);
        boolean on = SocialFeed.signedIn;
        Ui.round(d, x0 + 25, y + 15, x0 + 29, y + 19, 2,
                on ? GREEN : 0xFF6C6A74);
        // Without sign-in, the status reads "Connecting…" while the bridge is available and
        // "Offline" otherwise.
        Ui.text(d, on ? "Online" : (Bridge.available() ? "Connecting…" : "Offline"),
                x0 + 32, y + 13, on ? GREEN : Colors.TEXT3);
        // secondary origins (Host + Social) — small pill buttons
        int by = y + 24 + 6;
        // The pill positions repeat apply()'s hidden Host, Social and Wardrobe buttons row for
        // row.
        button(d, mx, my, x0, by, x1, "host", "Host World", 0);
        if (Bridge.available())
            button(d, mx, my, x0, by + ROW + GAP, x1, "friends", "Social", SocialFeed.totalUnread());
        // Mods + Quit live in the top-right icon cluster — no duplicates here.
        button(d, mx, my, x0, by + ROW * 2 + GAP * 2, x1, "wardrobe", "Wardrobe", 0);
    }

    // small centered pill button
    private static void button(Draw d, int mx, int my, int x0, int y, int x1,
                               String icon, String label, int count) {
        boolean hov = Ui.in(mx, my, x0, y, x1, y + ROW);
        glass(d, x0, y, x1, y + ROW, 6, hov);
        // Measures icon (16) plus label plus an optional 6 px gap and count, so the whole group
        // can be centered.
        int w = 16 + Ui.w(label) + (count > 0 ? Ui.w(String.valueOf(count)) + 6 : 0);
        int lx = (x0 + x1 - w) / 2;
        Icons.centered(d, icon, lx + 6, y + 10, hov ? 0xFFFFFFFF : Colors.TEXT);
        Ui.text(d, label, lx + 16, y + 6, hov ? 0xFFFFFFFF : Colors.TEXT);
        if (count > 0)
            Ui.text(d, String.valueOf(count > 99 ? 99 : count), lx + 16 + Ui.w(label) + 6, y + 6, Colors.accent());
    }

    /** "N friends online" pill — only when signed in and at least one friend is online. */
    private static void friendsPill(Draw d, Geo g) {
        // Nothing is drawn when signed out or when no friend is online.
        if (!SocialFeed.signedIn) return;
        var on = SocialFeed.friends().stream().filter(SocialFeed.Friend::online).toList();
        if (on.isEmpty()) return;
        String text = on.size() + (on.size() == 1 ? " friend" : " friends") + " online";
        // Only the first online friend with a non-empty server is named.
        for (var f : on) if (f.server() != null && !f.server().isEmpty()) {
            text += " · " + f.name() + " is playing " + f.server();
            break;
        }
        // Trimming to w-260 keeps the pill narrower than the screen by a margin on each side.
        text = Ui.trim(text, g.w() - 260);
        // The pill is centered horizontally, 24 px above the bottom edge.
        int w = Ui.w(text) + 22, cx = g.w() / 2, y = g.h() - 24;
        Ui.roundBordered(d, cx - w / 2, y, cx + w / 2, y + 16, 6, 0x33FFFFFF, 0xB0141419);
        Ui.round(d, cx - w / 2 + 7, y + 6, cx - w / 2 + 11, y + 10, 2, GREEN);
        Ui.text(d, text, cx - w / 2 + 16, y + 4, Colors.TEXT);
    }
}
