package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Keys;
import cz.norlanex.mod.core.Shots;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.social.SocialFeed;

import net.minecraft.class_310;

/**
 * Screenshot feedback: a white flash, closing viewfinder corners, and a thumbnail
 * card that shrinks from full screen to the right edge. The save key favourites
 * the shot on the card, or the latest one.
 */
public final class ShotPopup {
    /**
     * The card lives FLY_MS + HOLD_MS + OUT_MS = 7370 ms after the thumbnail lands.
     */
    private static final long FLASH_MS = 220, FLY_MS = 520, HOLD_MS = 6500, OUT_MS = 350;
    private static final int CARD_W = 136, GOLD = 0xFFF5B83D;

    private static long flashAt, flyAt, savedAt;
    private static Shots.Shot shot, waiting;
    private static boolean f2Down;

    private ShotPopup() {}

    /** Starts the white screen flash. */
    public static void flash() {
        if (ModuleManager.vanilla()) return;
        flashAt = System.currentTimeMillis();
    }

    /** A new shot; its card shows once the thumbnail is ready. */
    public static void show(Shots.Shot s) {
        if (ModuleManager.vanilla()) return;
        // The key-down flash from tick() sets flashAt, so a shot arriving within 1.5 s does not
        // flash twice.
        if (System.currentTimeMillis() - flashAt > 1500) flash();   // no recent flash for this shot
        waiting = s;
        // Clears the saved state so a new card starts unsaved.
        savedAt = 0;
    }

    /** Favourites the shot on the card, or the latest one if no card is showing. */
    public static void saveKey() {
        if (ModuleManager.vanilla()) return;
        // Without a visible card, the first entry of Shots.list() is used.
        Shots.Shot s = visible() ? shot
                : Shots.list().stream().findFirst().orElse(null);
        if (s == null) return;
        // This only sets the favourite and never clears it, so repeated presses keep the shot
        // saved.
        if (!Shots.favorite(s)) Shots.toggleFavorite(s);
        if (visible()) {                                    // shorten the hold so the card leaves soon
            savedAt = System.currentTimeMillis();
            // flyAt only moves later, so after saving at least 2720 ms of hold plus the 350 ms
            // slide remain. For example, at t = 6000 flyAt shifts so that t becomes 4300. A card
            // shown under 4300 ms ago keeps its timing.
            flyAt = Math.max(flyAt, savedAt - HOLD_MS + 2200);
        } else {
            SocialFeed.notify("Saved to favourites", s.name(), "");
        }
    }

    private static boolean visible() {
        return shot != null && System.currentTimeMillis() - flyAt < FLY_MS + HOLD_MS + OUT_MS;
    }

    public static void render(Draw g) {
        if (ModuleManager.vanilla()) return;
        long now = System.currentTimeMillis();
        int W = g.width(), H = g.height();
        boolean hudHidden = Platform.hudHidden();

        if (waiting != null) {                              // can take a tick to land
            Tex t = Shots.thumb(waiting);
            // The thumbnail may be null for a while. Waiting stops 4 s after the last flash, not
            // after the shot.
            if (t != null) { shot = waiting; waiting = null; flyAt = now; }
            else if (now - flashAt > 4000) waiting = null;  // give up on it
        }

        long fa = now - flashAt;
        if (fa < FLASH_MS) {                                // white flash fading out
            float a = 1 - fa / (float) FLASH_MS;
            // Alpha eases quadratically from 150 to 0 over 220 ms and is placed in the top byte
            // over white.
            g.fill(0, 0, W, H, ((int)(a * a * 150)) << 24 | 0xFFFFFF);
        }
        // With the HUD hidden, only the flash is drawn.
        if (hudHidden) return;

        if (fa < 600) {                                     // viewfinder corners closing in
            float p = Ui.ease(fa / 600f);
            // The inset grows from 8 px to 8 + 12% of the shorter side, for example about 137 px
            // at a height of 1080.
            int alpha = (int)((1 - p) * 220), in = 8 + (int)(p * Math.min(W, H) * 0.12f), len = 18;
            int c = alpha << 24 | 0xFFFFFF;
            corners(g, in, in, W - in, H - in, len, c);
        }

        if (shot == null) return;
        Tex tex = Shots.thumb(shot);
        long t = now - flyAt, end = FLY_MS + HOLD_MS + OUT_MS;
        // A missing thumbnail skips the frame. The shot is cleared only once its time has run out.
        if (t >= end || tex == null) { if (t >= end) shot = null; return; }

        // The thumbnail is 128 px wide with height from the aspect ratio, and max(1) avoids
        // dividing by zero. For example, 1920x1080 gives 72, so chh is 106.
        int iw = 128, ih = Math.round(iw * (float) tex.height / Math.max(1, tex.width)), cw = CARD_W;
        int chh = ih + 4 + 30;
        // The card sits 20 px above vertical centre but never above y = 30.
        int tx = W - cw - 10, ty = Math.max(30, H / 2 - chh / 2 - 20);

        float f = Ui.ease(Math.min(1, t / (float) FLY_MS));
        // out stays 0 until the last 350 ms, then eases to 1. The slide of up to 156 px pushes the
        // card past the right edge.
        float out = t > end - OUT_MS ? Ui.ease((t - FLY_MS - HOLD_MS) / (float) OUT_MS) : 0;
        int slide = Math.round(out * (cw + 20));

        // During the fly only the framed image is drawn. Its border and the 30 px bottom strip
        // grow with f.
        if (f < 1) {                       // shrinks from full screen into the card
            int x0 = lerp(0, tx + 4, f), y0 = lerp(0, ty + 4, f);
            int x1 = lerp(W, tx + 4 + iw, f), y1 = lerp(H, ty + 4 + ih, f);
            int border = Math.round(f * 4);
            g.fill(x0 - border, y0 - border, x1 + border, y1 + border + Math.round(f * 30), 0xFFF4F4F5);
            g.image(tex, x0, y0, x1 - x0, y1 - y0, 0xFFFFFFFF);
            return;
        }

        int x = tx + slide, y = ty;
        boolean saved = savedAt > 0;
        // The card fades to gold over 300 ms after saving.
        float sp = saved ? Math.min(1, (now - savedAt) / 300f) : 0;
        Ui.round(g, x - 2, y - 1, x + cw + 2, y + chh + 3, 6, 0x40000000);
        Ui.round(g, x, y, x + cw, y + chh, 4, saved ? Ui.mix(0xFFF4F4F5, GOLD, sp) : 0xFFF4F4F5);
        g.image(tex, x + 4, y + 4, iw, ih, 0xFFFFFFFF);

        int sy = y + 4 + ih + 4;
        Ui.round(g, x + 4, sy, x + cw - 4, y + chh - 4, 3, 0xF0141418);
        // "N" is shown when the save key binding does not exist.
        String key = Keys.shotSave == null ? "N" : Keys.shotSave.method_16007().getString();
        if (saved) {                                        // favouriting shows a gold star and a burst
            Icons.draw(g, "star", x + 9, sy + 5, GOLD, 1);
            Ui.text(g, "Saved to favourites", x + 25, sy + 7, GOLD);
            burst(g, x + 15, sy + 11, now - savedAt);
        } else {
            int kw = Ui.w(key) + 8;
            Ui.round(g, x + 9, sy + 4, x + 9 + kw, sy + 18, 3, 0xFF2A2A32);
            Ui.centered(g, key, x + 9 + kw / 2, sy + 7, Colors.TEXT);
            Icons.draw(g, "star", x + 14 + kw, sy + 5, Colors.TEXT2, 1);
            Ui.text(g, "Save", x + 30 + kw, sy + 7, Colors.TEXT);
            Ui.text(g, "Esc › edit", x + cw - 10 - Ui.w("Esc › edit"), sy + 7, Colors.TEXT3);
        }
        // time-left bar, draining over the 6.5s hold
        float left = 1 - Math.min(1, (t - FLY_MS) / (float) HOLD_MS);
        // The bar is full when the fly ends, drains over the hold, and stays empty while sliding
        // out.
        g.fill(x + 4, y + chh - 3, x + 4 + Math.round((cw - 8) * left), y + chh - 2,
                saved ? GOLD : Colors.accent());
    }

    /** Eight dots spreading out from the star and fading over 600 ms. */
    private static void burst(Draw g, int cx, int cy, long ms) {
        if (ms > 600) return;
        float p = ms / 600f, r = 4 + Ui.ease(p) * 16;
        int a = (int)((1 - p) * 255);
        for (int i = 0; i < 8; i++) {
            // The eight dots sit at 45° steps.
            double ang = i * Math.PI / 4;
            int px = cx + (int)(Math.cos(ang) * r), py = cy + (int)(Math.sin(ang) * r);
            g.fill(px - 1, py - 1, px + 1, py + 1, a << 24 | 0xF5B83D);
        }
    }

    private static void corners(Draw g, int x0, int y0, int x1, int y1, int len, int c) {
        g.fill(x0, y0, x0 + len, y0 + 2, c); g.fill(x0, y0, x0 + 2, y0 + len, c);
        g.fill(x1 - len, y0, x1, y0 + 2, c); g.fill(x1 - 2, y0, x1, y0 + len, c);
        g.fill(x0, y1 - 2, x0 + len, y1, c); g.fill(x0, y1 - len, x0 + 2, y1, c);
        g.fill(x1 - len, y1 - 2, x1, y1, c); g.fill(x1 - 2, y1 - len, x1, y1, c);
    }

    private static int lerp(int a, int b, float t) { return Math.round(a + (b - a) * t); }

    /** The shot whose card is on screen, if any. */
    public static Shots.Shot current() { return visible() ? shot : null; }

    /** Flashes when the screenshot key goes down. */
    public static void tick(class_310 mc) {
        // Only the press edge flashes; f2Down holds the previous tick's state.
        boolean d = mc.field_1690.field_1835.method_1434();      // holding it flashes once
        if (d && !f2Down) flash();
        f2Down = d;
    }
}
