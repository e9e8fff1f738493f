/*
 * Renders the detail panel for one discovered server. It draws a screenshot carousel or an accent
 * gradient placeholder, an icon badge, the name and address, a wrapped description, tag pills,
 * three stat boxes fed by the live status lookup, and a row of action buttons. Everything is laid
 * out top-down inside the body bounds set by the panel parent. Click regions are registered with
 * click during the same draw pass. The only state kept between frames is the selected screenshot
 * index, which arrow and dot clicks change.
 */
package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Discover;
import cz.norlanex.mod.core.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_437;

/** The server detail page. */
public final class ServerInfoScreen extends PanelScreen {

    private final Discover.Server server;
    /**
     * The selected screenshot index; reads clamp it to the last entry, so it stays usable if the
     * list shrinks.
     */
    private int shot;

    public ServerInfoScreen(Discover.Server server, class_437 parent) {
        super(server.name(), "globe", parent);
        this.server = server;
    }

    @Override protected int panelW() { return 360; }
    @Override protected int panelH() { return 300; }
    @Override protected boolean drawBackground(Draw d, int mx, int my, float delta) { return false; }

    @Override
    protected void body(Draw g, int mx, int my, float delta) {
        int x0 = bx0, x1 = bx1, y = by0;
        // The body height minus 150 for the content below, clamped to 50..100; for example, a body
        // 280 tall gives 130, which is clamped to 100.
        int imgH = Math.max(50, Math.min(100, by1 - by0 - 150));
        int accent = server.accent();

        List<String> shots = server.screenshots();
        Tex pic = shots.isEmpty() ? null : Discover.image(shots.get(Math.min(shot, shots.size() - 1)));
        if (pic != null) {
            cover(g, pic, x0, y, x1, y + imgH);
        } else {
            // Fills 2-pixel stripes that blend the opaque accent toward a dark colour, from 35% at
            // the top to about 95% at the bottom; Math.min keeps the last stripe inside the image
            // when imgH is odd.
            for (int i = 0; i < imgH; i += 2)
                g.fill(x0, y + i, x1, Math.min(y + imgH, y + i + 2),
                        Ui.mix(Colors.withAlpha(accent, 0xFF), 0xFF101015, 0.35f + 0.6f * i / imgH));
            if (!shots.isEmpty()) Ui.centered(g, "Loading screenshot…", (x0 + x1) / 2, y + imgH / 2 - 4, 0xAAFFFFFF);
        }
        Ui.outline(g, x0, y, x1, y + imgH, 0x33FFFFFF);
        if (shots.size() > 1) {
            arrow(g, mx, my, x0 + 4, y + imgH / 2 - 8, "back",
                    () -> shot = (shot + shots.size() - 1) % shots.size());
            arrow(g, mx, my, x1 - 20, y + imgH / 2 - 8, "chevron",
                    () -> shot = (shot + 1) % shots.size());
            // Dots are right-aligned, 8 pixels each, so 3 shots start 30 pixels left of x1 (6
            // margin + 24).
            int dx = x1 - 6 - shots.size() * 8;
            for (int i = 0; i < shots.size(); i++) {
                Ui.round(g, dx + i * 8, y + imgH - 8, dx + i * 8 + 5, y + imgH - 3, 2,
                        i == shot ? 0xFFFFFFFF : 0x88FFFFFF);
                // Copied into a final local because the lambda cannot capture the changing loop
                // variable.
                final int idx = i;
                click(dx + i * 8 - 1, y + imgH - 10, dx + i * 8 + 6, y + imgH - 1, () -> shot = idx);
            }
        }

        // icon badge — straddles the image's bottom edge
        int iy = y + imgH - 14;
        Ui.round(g, x0 + 7, iy - 1, x0 + 41, iy + 33, 7, 0xFF0E0E12);
        // If the icon is not loaded, the first letter of the name is drawn instead, which needs a
        // non-empty name.
        Tex icon = Discover.image(server.icon());
        if (icon != null) g.image(icon, x0 + 8, iy, 32, 32, 0xFFFFFFFF);
        else Ui.centered(g, server.name().substring(0, 1), x0 + 24, iy + 12, 0xFFFFFFFF);

        // title block
        Discover.Status st = Discover.status(server.address());
        // A null status means the lookup has not answered yet; the version is shown only when the
        // server is online and reports one.
        String version = st != null && st.online() && !st.version().isEmpty()
                ? TitleLayout.shortVersion(st.version()) : "";
        g.push();
        g.translate(x0 + 48, y + imgH + 2);
        // The name is drawn at 1.5x, so its trim width is the available width divided by 1.5 to
        // match the scaled pixels; push and pop keep the transform to this text.
        g.scale(1.5f, 1.5f);
        Ui.text(g, Ui.trim(server.name(), (int) ((x1 - x0 - 50) / 1.5f)), 0, 0, Colors.TEXT);
        g.pop();
        Ui.text(g, server.address() + (version.isEmpty() ? "" : " · Java " + version),
                x0 + 48, y + imgH + 17, Colors.TEXT2);

        int ty = y + imgH + 34;
        // wrap returns at most four lines, so the description takes at most 44 pixels at 11 per
        // line.
        for (String line : wrap(server.description(), x1 - x0 - 4)) {
            Ui.text(g, line, x0 + 2, ty, Colors.TEXT);
            ty += 11;
        }
        ty += 3;

        int tx = x0 + 2;
        List<String> tags = new ArrayList<>();
        for (String t : server.tags())
            tags.add(t.equals("cz") ? "Czech" : t.equals("pvp") ? "PvP"
                    : t.equals("smp") ? "SMP" : t.substring(0, 1).toUpperCase(Locale.ROOT) + t.substring(1));
        tags.add("Featured by Norlanex");
        for (String t : tags) {
            int w = Ui.w(t) + 10;
            // A pill that would cross the right edge ends the row, so it and every tag after it,
            // including the fixed last one, are dropped.
            if (tx + w > x1) break;
            Ui.round(g, tx, ty, tx + w, ty + 13, 6, 0x22FFFFFF);
            Ui.text(g, t, tx + 5, ty + 3, Colors.TEXT2);
            tx += w + 4;
        }

        ty += 20;
        // Three boxes share the width minus two 4-pixel gaps; a width of 340 gives 110 each, and
        // the last box extends to x1 to absorb rounding.
        final int sw = (x1 - x0 - 8) / 3;
        String players = st == null ? "…" : st.online() ? st.players() + " / " + st.max() : "-";
        String status = st == null ? "Checking…" : st.online() ? "Online" : "Offline";
        stat(g, x0, ty, x0 + sw, "PLAYERS", players, Colors.TEXT);
        stat(g, x0 + sw + 4, ty, x0 + 2 * sw + 4, "STATUS", status,
                st == null ? Colors.TEXT2 : st.online() ? 0xFF22C55E : 0xFFEF4444);
        stat(g, x0 + 2 * sw + 8, ty, x1, "VERSION", version.isEmpty() ? "-" : version, Colors.TEXT);

        // Buttons are placed right to left: r moves left by each returned width plus a 4-pixel
        // gap, so Copy link sits left of Website when there is one.
        int ay = by1 - 18;
        int r = x1;
        if (!server.web().isEmpty()) {
            r -= button(g, mx, my, r, ay, "Website", Theme.fieldHover(), true,
                    () -> Discover.openUrl(server.web())) + 4;
        }
        r -= button(g, mx, my, r, ay, "Copy link", Theme.fieldHover(), true, () -> {
            class_310.method_1551().field_1774.method_1455("https://share.example/s/" + server.address().toLowerCase(Locale.ROOT));
            say("Link copied — paste it on Discord");
        }) + 4;
        // The Play button is its label width plus 30 but never passes r; its label is trimmed to
        // fit beside the icon.
        int pw = Math.min(r - x0, Ui.w("Play on " + server.name()) + 30);
        boolean hov = Ui.in(mx, my, x0, ay - 2, x0 + pw, ay + 18);
        Ui.round(g, x0, ay - 2, x0 + pw, ay + 18, 8, hov ? Ui.mix(Colors.accent(), -1, 0.15f) : Colors.accent());
        Icons.centered(g, "play", x0 + 12, ay + 8, 0xFFFFFFFF);
        Ui.text(g, Ui.trim("Play on " + server.name(), pw - 26), x0 + 21, ay + 4, 0xFFFFFFFF);
        click(x0, ay - 2, x0 + pw, ay + 18, () -> Platform.connectTo(server.address()));
    }

    private void arrow(Draw g, int mx, int my, int x, int y, String icon, Runnable r) {
        boolean hov = Ui.in(mx, my, x, y, x + 16, y + 16);
        Ui.round(g, x, y, x + 16, y + 16, 8, hov ? 0xCC000000 : 0x88000000);
        Icons.centered(g, icon, x + 8, y + 8, 0xFFFFFFFF);
        click(x, y, x + 16, y + 16, r);
    }

    private static void stat(Draw g, int x0, int y, int x1, String label, String value, int color) {
        Ui.roundBordered(g, x0, y, x1, y + 30, 6, 0x33FFFFFF, 0x55000000);
        Ui.text(g, label, x0 + 6, y + 4, Colors.TEXT3);
        Ui.text(g, Ui.trim(value, x1 - x0 - 10), x0 + 6, y + 16, color);
    }

    /** Draws the crop window without squashing it. */
    private static void cover(Draw g, Tex t, int x0, int y0, int x1, int y1) {
        // Crops the source to the target aspect ratio. For a 340x100 target (3.4) and a 1920x1080
        // texture (about 1.78), the else branch keeps the full width: vh = 565 and v = 257, which
        // centres the band vertically.
        float want = (float)(x1 - x0) / (y1 - y0);
        float have = (float) t.width / t.height;
        int u = 0, v = 0, uw = t.width, vh = t.height;
        if (have > want) {
            uw = Math.round(t.height * want);
            u = (t.width - uw) / 2;
        } else {
            vh = Math.round(t.width / want);
            v = (t.height - vh) / 2;
        }
        g.image(t, x0, y0, x1 - x0, y1 - y0, u, v, uw, vh);
    }

    /**
     * Greedy word wrap on single spaces. A word wider than max still takes a line of its own,
     * because a line is only broken when it is non-empty. Only the first four lines are returned,
     * as a subList view.
     */
    static List<String> wrap(String text, int max) {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (Ui.w(next) > max && !line.isEmpty()) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else line = new StringBuilder(next);
        }
        if (!line.isEmpty()) out.add(line.toString());
        return out.size() > 4 ? out.subList(0, 4) : out;
    }
}
