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
        FriendsScreen.avatar(g, card.uuid(), card.name(), true, x + 7, y + 7);
        Ui.text(g, card.name(), x + 30, y + 6, Colors.TEXT);
        Ui.text(g, text, x + 30, y + 17, Colors.TEXT2);
    }
}
