package cz.norlanex.mod.hud;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.social.SocialFeed;
import cz.norlanex.mod.ui.HudEditorScreen;
import cz.norlanex.mod.ui.OnlineToast;
import cz.norlanex.mod.ui.ShotPopup;
import cz.norlanex.mod.ui.Ui;


/** Draws every enabled HUD module at its position, scaled about its top-left. */
public final class HudRenderer {
    private HudRenderer() {}

    public static void render(Draw g) {
        // screenshot popup shows even when the HUD is hidden
        if (!(Platform.screen() instanceof HudEditorScreen)) ShotPopup.render(g);
        // Nothing below draws while the HUD editor screen is open, including the toasts.
        if (Platform.screen() instanceof HudEditorScreen) return;
        SocialFeed.Toast toast = SocialFeed.peekToast();
        boolean hidden = Platform.hudHidden();
        // important toasts show even with the HUD hidden or the vanilla preset
        if (toast != null && (toast.important() || (!hidden && !ModuleManager.vanilla())))
            drawChatToast(g);
        if (!hidden && !ModuleManager.vanilla()) OnlineToast.render(g);
        // From here on everything respects the hidden HUD; the toasts above were already handled.
        if (hidden) return;
        // HUD hider module
        if (ModuleManager.HUD_HIDER.enabled()
                && ModuleManager.HUD_HIDER.norlanex.on()) return;
        if (Platform.debugOpen()) return; // no HUD while the debug screen is open
        long now = System.nanoTime();
        // Seconds since the last HUD frame, capped at 0.1 so a stall doesn't overshoot. After a 2
        // s pause dt is 0.1, the step factor is min(1, 1.2) = 1, and appear snaps straight to its
        // target.
        float dt = Math.min(0.1f, (now - lastFrame) / 1e9f);
        lastFrame = now;
        for (cz.norlanex.mod.module.Module m : ModuleManager.all()) {
            if (m instanceof HudModule h) {
                // appear/disappear animation: ease toward 1 while shown,
                // toward 0 while hidden
                float target = h.enabled() && h.visible() ? 1f : 0f;
                // Exponential ease at rate 12 per second. At 60 fps dt is about 0.0167, so each
                // frame closes 20% of the gap.
                h.appear += (target - h.appear) * Math.min(1f, dt * 12f);
                // Snap when close, so appear reaches exactly 0 or 1; drawAnimated takes its plain
                // path only at 1.
                if (Math.abs(target - h.appear) < 0.01f) h.appear = target;
                // Nearly gone modules are skipped entirely rather than drawn almost invisible.
                if (h.appear <= 0.02f) continue;
                h.fade = h.appear; // fades in proportion to the appear progress
                drawAnimated(g, h, h.appear);
                // fade is restored so the reduced value only applies during this draw.
                h.fade = 1f;
            }
        }
    }

    /**
     * Set at class load, so the first frame measures from then; the 0.1 s cap bounds it.
     */
    private static long lastFrame = System.nanoTime();

    private static void drawChatToast(Draw g) {
        SocialFeed.Toast toast = SocialFeed.currentToast();
        if (toast == null) return;
        // fade in over 0.25s, fade out over the last 0.4s of 5s
        float age = (System.currentTimeMillis() - toast.shownAt()) / 1000f;
        // Examples: at age 0.1 s fade is 0.4, at 4.8 s it is 0.5, and at 5 s or more it is 0 or
        // below, so nothing is drawn.
        float fade = Math.min(1f, Math.min(age / 0.25f, (5f - age) / 0.4f));
        if (fade <= 0f) return;
        String text = Ui.trim(toast.text(), 220);
        String hint = toast.hint();
        // Widest of title, text and hint, plus 10 px padding each side to match the text inset.
        int w = Math.max(Ui.w(toast.title()), Math.max(Ui.w(text), Ui.w(hint))) + 20;
        // The extra 10 px holds the hint line drawn at y + 24.
        int h = hint.isEmpty() ? 26 : 36;
        int x = (g.width() - w) / 2;
        // Moves from y = -6 at fade 0 to y = 6 at fade 1.
        int y = 6 - Math.round((1f - fade) * 12f); // slide-down entrance
        // Background opacity peaks at 232 of 255.
        int alpha = Math.round(fade * 232);
        Ui.round(g, x, y, x + w, y + h, 6, (alpha << 24) | 0x101014);
        // 1 px accent line along the top edge, inset 6 px each side to match the corner radius.
        g.fill(x + 6, y, x + w - 6, y + 1,
                Colors.withAlpha(Colors.accent(),
                        Math.round(fade * 255)));
        // Text alpha is never below 4, even at the first and last moments of the fade.
        g.text(toast.title(), x + 10, y + 4,
                Colors.withAlpha(Colors.accent(),
                        Math.max(4, Math.round(fade * 255))), false);
        g.text(text, x + 10, y + 14,
                Colors.withAlpha(Colors.TEXT, Math.max(4, Math.round(fade * 255))), false);
        if (!hint.isEmpty())
            g.text(hint, x + 10, y + 24,
                    Colors.withAlpha(Colors.TEXT3, Math.max(4, Math.round(fade * 255))), false);
    }

    /** Draws a module scaled about its center while it appears or disappears. */
    private static void drawAnimated(Draw g, HudModule h, float appear) {
        // At full appearance no extra transform is pushed.
        if (appear >= 1f) { draw(g, h, false); return; }
        int[] box = bounds(h, g.width(), g.height());
        // 0.92 at appear 0 up to 1.0 at appear 1; at 0.5 the scale is 0.96.
        float scale = 0.92f + 0.08f * appear; // slight pop while appearing
        g.push();
        // Translate, scale and translate back, so the scale is about the box center.
        g.translate(box[0] + box[2] / 2f, box[1] + box[3] / 2f);
        g.scale(scale, scale);
        g.translate(-(box[0] + box[2] / 2f), -(box[1] + box[3] / 2f));
        draw(g, h, false);
        g.pop();
    }

    /** {left, top, pixel width, pixel height} of a module's box on screen. */
    public static int[] bounds(HudModule h, int sw, int sh) {
        float scale = h.scale.f();
        int w = Math.round(h.width() * scale);
        int scaledHeight = Math.round(h.height() * scale);
        int x = Math.round(h.x * sw);
        int y = Math.round(h.y * sh);
        x = Math.max(0, Math.min(sw - w, x));
        y = Math.max(0, Math.min(sh - scaledHeight, y));
        return new int[]{x, y, w, scaledHeight};
    }

    public static void draw(Draw g, HudModule h, boolean preview) {
        int[] box = bounds(h, g.width(), g.height());
        float scale = h.scale.f();
        g.push();
        // Uses the clamped position from bounds, so the drawn box matches the reported bounds.
        g.translate(box[0], box[1]); // module draws full-size in its own space
        g.scale(scale, scale);
        h.draw(g, preview);
        g.pop();
    }
}
