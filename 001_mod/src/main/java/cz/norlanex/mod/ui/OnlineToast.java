package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Theme;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * "A friend is online" cards in the top-right corner of the HUD, one at a time: each slides in,
 * stays, and slides out. The social feed thread pushes; the HUD renders and keeps the time.
 */
public final class OnlineToast {
    private OnlineToast() {}

    private static final long SHOW_MS = 4000, IN_MS = 250, OUT_MS = 300;

    private record Card(String uuid, String name, String text) {}

    private static final Deque<Card> QUEUE = new ArrayDeque<>();
    private static Card card;
    private static long shownAt;

    public static void push(String uuid, String name, String text) {
        synchronized (QUEUE) { QUEUE.addLast(new Card(uuid, name, text)); }
    }

    public static void render(Draw g) {
        long now = System.currentTimeMillis();
        if (card == null || now - shownAt >= SHOW_MS) {
            synchronized (QUEUE) { card = QUEUE.pollFirst(); }
            shownAt = now;
            if (card == null) return;
        }
        long t = now - shownAt;
        // 0 = outside the screen's right edge, 1 = in place; without animations it just shows.
        float k = Theme.animations() ? Ui.ease(Math.min(t / (float) IN_MS, (SHOW_MS - t) / (float) OUT_MS)) : 1f;
        String text = Ui.trim(card.text(), 160);
        int w = Math.max(Ui.w(card.name()), Ui.w(text)) + 38, h = 30;
        int x = g.width() - Math.round(k * (w + 8)), y = 8;
        Ui.roundBordered(g, x, y, x + w, y + h, 8, Theme.border(), Theme.card() | 0xFF000000);
        // The avatar's colour comes from the uuid, so a friend always gets the same one.
        int c = 0xFF000000 | Ui.mix(0xFF3F3F4A, 0xFF000000 | (card.uuid().hashCode() & 0xFFFFFF), 0.55f);
        Ui.round(g, x + 7, y + 7, x + 23, y + 23, 8, c);
        Ui.centered(g, card.name().isEmpty() ? "?" : card.name().substring(0, 1).toUpperCase(), x + 15, y + 11, 0xFFFFFFFF);
        Ui.round(g, x + 19, y + 19, x + 24, y + 24, 2, 0xFF22C55E);
        Ui.text(g, card.name(), x + 30, y + 6, Colors.TEXT);
        Ui.text(g, text, x + 30, y + 17, Colors.TEXT2);
    }
}
