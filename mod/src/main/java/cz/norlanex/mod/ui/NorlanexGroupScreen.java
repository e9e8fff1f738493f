/*
 * Shows announcements fetched through the bridge as a scrolling list of cards, each with author,
 * age, wrapped body and a like button. A composer is added when the server reply sets canPost.
 * load() runs asynchronously and fills posts and canPost, or error on failure. body() shows a
 * sign-in, error or loading message until posts is filled. Liking writes the server's counts back
 * into the same post object, and posting clears the field and calls load() again.
 */
package cz.norlanex.mod.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.social.Bridge;
import cz.norlanex.mod.social.SocialFeed;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_437;

/**
 * Norlanex's news channel. Players allowed to post write announcements for every player;
 * everyone can read and like them, and loading the list marks them as seen.
 */
public class NorlanexGroupScreen extends PanelScreen {
    /**
     * Null until the first load succeeds, which body() shows as "Loading…". A non-null error is
     * checked first and wins.
     */
    private List<JsonObject> posts;
    private boolean canPost, busy;
    private String error;

    public NorlanexGroupScreen(class_437 parent) {
        super("Norlanex · News", "star", parent);
        fieldMax = 500;
        load();
    }

    @Override protected int panelW() { return 460; }
    @Override protected int panelH() { return 360; }

    private void load() {
        // Without the bridge no request is made; body() then shows the sign-in message.
        if (!Bridge.available()) return;
        Bridge.async(() -> Bridge.get("/announcements", Duration.ofSeconds(15)))
            .whenComplete((r, e) -> {
                if (e != null) { error = HostScreen.rootMessage(e); return; }
                List<JsonObject> out = new ArrayList<>();
                for (JsonElement el : r.getAsJsonArray("posts")) out.add(el.getAsJsonObject());
                posts = out;
                // canPost is false when the key is absent.
                canPost = r.has("canPost") && r.get("canPost").getAsBoolean();
                // Posts are marked seen only after a successful load.
                SocialFeed.announcementsSeen();
            });
    }

    /** Word wrap at {@code width} px. */
    static List<String> wrap(String text, int width) {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String t = line.isEmpty() ? word : line + " " + word;
                if (Ui.w(t) > width && !line.isEmpty()) { out.add(line.toString()); line = new StringBuilder(word); }
                else line = new StringBuilder(t);
            }
            out.add(line.toString());
        }
        return out;
    }

    @Override protected void body(Draw g, int mx, int my, float d) {
        int cx = (bx0 + bx1) / 2;
        if (!Bridge.available() || !SocialFeed.signedIn) {
            Ui.centered(g, "Sign in on the Friends page in the launcher to see Norlanex news.",
                    cx, (by0 + by1) / 2, Colors.TEXT2);
            return;
        }
        if (error != null) {
            Ui.centered(g, "Couldn't load news: " + Ui.trim(error, 300), cx, (by0 + by1) / 2, Colors.TEXT2);
            return;
        }
        if (posts == null) {
            Ui.centered(g, "Loading…", cx, (by0 + by1) / 2, Colors.TEXT3);
            return;
        }
        // When posting is allowed, 26 px at the bottom are kept for the composer.
        int bottom = canPost ? by1 - 26 : by1;
        if (canPost) {
            if (field == null) field = new StringBuilder();
            textField(g, mx, my, bx0, by1 - 18, bx1 - 60, "Write an announcement for every player…");
            button(g, mx, my, bx1, by1 - 17, busy ? "…" : "Post", Colors.accent(),
                    !busy && field.length() > 0, () -> onSubmit(field.toString()));
        }
        if (posts.isEmpty()) {
            Ui.centered(g, "No news yet.", cx, (by0 + bottom) / 2, Colors.TEXT3);
            return;
        }
        // Measure and draw with a scroll offset.
        g.scissor(bx0, by0, bx1 + 8, bottom);
        // total adds every card's height, visible or not, so the scrollbar sees the full content
        // height.
        int y = by0 - (int) scroll, total = 0;
        for (JsonObject p : posts) {
            // An image link on its own line is shown as a short marker instead of the raw URL.
            String bodyText = p.get("body").getAsString().replaceAll(
                    "(?im)^\\s*https://\\S+\\.(png|jpe?g|webp|gif)(\\?\\S*)?\\s*$", "[image in the launcher]");
            var lines = wrap(bodyText, bx1 - bx0 - 20);
            // Card height is 30 px plus 11 per wrapped line, and the card is drawn 6 px shorter to
            // leave a gap. Three lines give 63, drawn 57 tall.
            int h = 30 + lines.size() * 11;
            if (y + h > by0 && y < bottom) {
                Ui.roundBordered(g, bx0, y, bx1, y + h - 6, 8, Theme.cardBorder(), Theme.card());
                Ui.text(g, p.get("authorName").getAsString(), bx0 + 10, y + 7, Colors.accent());
                String when = ago(p.get("created").getAsLong());
                Ui.text(g, when, bx1 - 10 - Ui.w(when), y + 7, Colors.TEXT3);
                int ly = y + 20;
                for (String l : lines) { Ui.text(g, l, bx0 + 10, ly, Colors.TEXT); ly += 11; }
                boolean liked = p.get("liked").getAsBoolean();
                String n = String.valueOf(p.get("likes").getAsInt());
                // Like button: star icon with the like count.
                int lx = bx1 - 26 - Ui.w(n), lyy = y + h - 20;
                // Hover and click are only taken while the mouse is inside the list strip, so a
                // like area clipped by the scissor can't react.
                boolean hov = my >= by0 && my < bottom && Ui.in(mx, my, lx - 2, lyy - 2, bx1 - 6, lyy + 12);
                Icons.draw(g, "star", lx, lyy,
                        liked ? 0xFFFACC15 : (hov ? Colors.TEXT : Colors.TEXT3), 1);
                Ui.text(g, n, lx + 15, lyy + 2, Colors.TEXT2);
                if (my >= by0 && my < bottom)
                    click(lx - 2, lyy - 2, bx1 - 6, lyy + 12, () -> like(p));
            }
            y += h; total += h;
        }
        g.endScissor();
        // by1 is set to bottom only for the scrollbar, so its track ends above the composer, and
        // then restored.
        int saved = by1; by1 = bottom; scrollbar(g, total); by1 = saved;
    }

    /**
     * unix is in seconds. Integer division floors, so 7200 s reads "2 h ago", and a future
     * timestamp (negative d) reads "just now".
     */
    private static String ago(long unix) {
        long d = System.currentTimeMillis() / 1000 - unix;
        if (d < 60) return "just now";
        if (d < 3600) return d / 60 + " min ago";
        if (d < 86400) return d / 3600 + " h ago";
        return d / 86400 + " d ago";
    }

    private void like(JsonObject p) {
        JsonObject b = new JsonObject();
        b.addProperty("id", p.get("id").getAsLong());
        Bridge.async(() -> Bridge.post("/announcements/like", b)).whenComplete((r, e) -> {
            if (e != null) say("Error: " + HostScreen.rootMessage(e));
            else {
                // The counts are written into the same post object that body() reads, so the next
                // frame shows them with no reload.
                p.addProperty("likes", r.get("likes").getAsInt());
                p.addProperty("liked", r.get("liked").getAsBoolean());
            }
        });
    }

    @Override protected void onSubmit(String text) {
        // Blank text, or a post already in flight, is ignored; the text is trimmed before sending.
        if (text.isBlank() || busy) return;
        busy = true;
        JsonObject b = new JsonObject();
        b.addProperty("body", text.trim());
        Bridge.async(() -> Bridge.post("/announcements", b)).whenComplete((r, e) -> {
            busy = false;
            if (e != null) { say("Couldn't post: " + HostScreen.rootMessage(e)); return; }
            // On success the field is cleared and unfocused, and load() fetches the list again so
            // the new post appears. On failure the text stays in the field.
            field.setLength(0); fieldFocused = false;
            say("Posted to every player");
            load();
        });
    }
}
