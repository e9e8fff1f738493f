/*
 * Shows two tabs of clip tiles, the user's own recordings and a public feed, each fetched as JSON
 * through Bridge when the screen opens or the tab changes. load runs the request off-thread and
 * stores the result into mine or feed, or sets error. body redraws from whatever is present on
 * every frame, so a null list shows as loading. Thumbnails come from thumb: it reads a local file
 * or downloads a URL via Shots.async, scales and re-encodes the image, builds the texture on
 * class_310's executor, and caches it in a 48-entry least-recently-used map. Clicking a tile asks
 * the host to open the clip, and the star toggles a like optimistically.
 */
package cz.norlanex.mod.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.NorlanexLog;
import cz.norlanex.mod.core.Shots;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.social.Bridge;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Clips — your own recordings and the public feed, as listed by Norlanex Client.
 * Playing a clip asks Norlanex Client to open it.
 */
public class ClipsScreen extends PanelScreen {
    /**
     * Day, short month and 24-hour time, used for the own-clips subtitle.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("d MMM, HH:mm");

    /**
     * Used only by thumb for URL sources; redirects are followed so a moved image still loads.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /** Thumbnails keyed by their source (a file path or a URL). null = fetching / missing. */
    private static final Map<String, Tex> THUMBS = new LinkedHashMap<>(16, 0.75f, true) {
        // Called after every put; because the map is in access order, reads count as use, and the
        // 49th entry evicts and frees the least recently used texture, keeping at most 48.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Tex> e) {
            if (size() <= 48) return false;
            // Evict the least-recently-used one.
            e.getValue().free();
            return true;
        }
    };
    /**
     * Sources with a fetch already started, so repeated calls from each frame don't queue
     * duplicate fetches.
     */
    private static final Set<String> LOADING = new HashSet<>();

    /**
     * Null until load completes for that tab; body shows null as loading.
     */
    private List<JsonObject> mine;
    private List<JsonObject> feed;
    /**
     * Set from the failure's root message and cleared at the start of each load.
     */
    private String error;

    /**
     * Per-clip-id overrides of the feed's liked flag and like count, taking precedence over the
     * JSON values for as long as this screen instance exists.
     */
    private final Map<String, Boolean> liked = new HashMap<>();
    private final Map<String, Integer> likes = new HashMap<>();

    public ClipsScreen(class_437 parent) {
        super("Clips", "clips", parent);

        // Index 0 is the own clips and index 1 is the feed, matching every tab == 1 check below.
        tabs = new String[] {"My clips", "Feed"};
        load();
    }

    @Override protected int panelW() { return 680; }
    @Override protected int panelH() { return 400; }

    @Override
    protected void onTab(int idx) {
        // Every switch refetches, even if that tab's list is already loaded.
        load();
    }

    private void load() {
        error = null;
        // Without Bridge nothing is fetched; body draws its own notice for that case.
        if (!Bridge.available()) return;

        // Captured now so the result lands in the list for the tab that asked, even if the user
        // switches before it arrives.
        boolean feedTab = tab == 1;

        Bridge.async(() -> Bridge.get(feedTab ? "/clips/feed?offset=0" : "/clips/mine", Duration.ofSeconds(15)))
                .whenComplete((r, e) -> {
                    if (e != null) {
                        error = HostScreen.rootMessage(e);
                        return;
                    }
                    var out = new ArrayList<JsonObject>();
                    // A missing or non-array clips field counts as an empty list, which body shows
                    // as the empty-state message.
                    JsonArray a = r.has("clips") && r.get("clips").isJsonArray() ? r.getAsJsonArray("clips") : new JsonArray();
                    for (JsonElement el : a) out.add(el.getAsJsonObject());

                    if (feedTab) feed = out;
                    else mine = out;
                });
    }

    /**
     * Missing keys and JSON null both give an empty string, so callers can test isEmpty instead of
     * null.
     */
    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /**
     * Rounds to whole seconds and shows minutes:seconds, e.g. 75.6 becomes 76 and shows 1:16; long
     * clips just show more minutes.
     */
    private static String duration(double secs) {
        int s = (int) Math.round(secs);
        return s / 60 + ":" + String.format("%02d", s % 60);
    }

    /** Thumbnail by path (local) or url (feed) — fetched and decoded off-thread. */
    static Tex thumb(String src) {
        // An empty source means no thumbnail; returning null makes the caller draw the placeholder
        // icon.
        if (src.isEmpty()) return null;
        Tex t = THUMBS.get(src);
        // LOADING.add returns false when this source was already requested, so only the first miss
        // starts a fetch.
        if (t == null && LOADING.add(src)) {
            Shots.async(() -> {
                byte[] png = null;
                try {
                    java.awt.image.BufferedImage img;
                    // Sources starting with http are downloaded; anything else is read as a local
                    // file path.
                    if (src.startsWith("http")) {
                        var r = HTTP.send(
                                HttpRequest.newBuilder(URI.create(src)).timeout(Duration.ofSeconds(10)).build(),
                                HttpResponse.BodyHandlers.ofByteArray());
                        // A non-200 response leaves img null and no texture is built.
                        img = r.statusCode() == 200 ? javax.imageio.ImageIO.read(new ByteArrayInputStream(r.body())) : null;
                    } else {
                        img = javax.imageio.ImageIO.read(java.nio.file.Path.of(src).toFile());
                    }
                    // The image goes through Shots.scale with 320 and Shots.encode, and those
                    // bytes are what the texture is built from.
                    if (img != null) png = Shots.encode(Shots.scale(img, 320));
                } catch (Exception e) {
                    NorlanexLog.warn("Clip thumbnail failed: " + e);
                }

                final byte[] fin = png;
                // Texture creation and the cache update run on class_310's executor, not on this
                // background thread.
                class_310.method_1551().execute(() -> {
                    if (fin == null) return;
                    LOADING.remove(src);
                    try {
                        THUMBS.put(src, Tex.fromPng(fin));
                    } catch (Exception ignored) {}
                });
            });

            return null; // not loaded yet — the caller draws a placeholder
        }
        return t;
    }

    @Override
    protected void body(Draw g, int mx, int my, float delta) {
        // Centre of the body, used for the status messages below.
        int cx = (bx0 + bx1) / 2, cy = (by0 + by1) / 2;

        if (!Bridge.available()) {
            Ui.centered(g, "Clips work when the game is started from Norlanex Client.", cx, cy, Colors.TEXT2);
            return;
        }

        List<JsonObject> list = tab == 1 ? feed : mine;
        if (error != null) {
            Ui.centered(g, "Couldn't load clips", cx, cy - 6, Colors.TEXT2);
            Ui.centered(g, Ui.trim(error, bx1 - bx0 - 20), cx, cy + 8, Colors.TEXT3);
            return;
        }
        if (list == null) {
            Ui.centered(g, "Loading…", cx, cy, Colors.TEXT3);
            return;
        }
        if (list.isEmpty()) {
            Ui.centered(g, tab == 1 ? "Nobody has published a clip yet." : "No clips yet — turn on Norlanex Clips in the launcher.",
                    cx, cy, Colors.TEXT2);
            return;
        }

        // 16:9 tiles, as many per row as fit (at least two).
        int cols = Math.max(2, (bx1 - bx0) / 160);
        // Example with a body 640 wide: cols = 4, cw = (640 - 18) / 4 = 155, ch = 155 * 9 / 16 =
        // 87, rowH = 113, leaving room for title and subtitle.
        int gap = 6;
        int cw = (bx1 - bx0 - gap * (cols - 1)) / cols;
        int ch = cw * 9 / 16;
        int rowH = ch + 26;

        g.scissor(bx0, by0, bx1 + 8, by1);

        for (int i = 0; i < list.size(); i++) {
            JsonObject c = list.get(i);
            int col = i % cols, row = i / cols;
            int x = bx0 + col * (cw + gap);
            // Rows move up by the scroll offset; the scissor clips whatever falls outside the
            // body.
            int y = by0 + row * (rowH + gap) - (int) scroll;

            // Tiles lying entirely above or below the body are skipped, so long lists only draw
            // what shows.
            if (y + rowH < by0 || y > by1) continue;

            // The cursor must be within the body's vertical span, so a tile scrolled out of view
            // can't be hovered or clicked.
            boolean visible = my >= by0 && my < by1;
            boolean hov = visible && Ui.in(mx, my, x, y, x + cw, y + ch);

            Ui.round(g, x, y, x + cw, y + ch, 6, Theme.card());

            Tex t = thumb(str(c, "thumb"));
            if (t != null) g.image(t, x, y, cw, ch, 0xFFFFFFFF);
            else Icons.centered(g, "clips", x + cw / 2, y + ch / 2, Colors.TEXT3);

            // Length badge.
            double secs = tab == 1 ? (c.has("durationMs") ? c.get("durationMs").getAsDouble() / 1000.0 : 0)
                                   : (c.has("duration") ? c.get("duration").getAsDouble() : 0);
            // Feed items give durationMs in milliseconds and own clips give duration in seconds;
            // both become seconds, and zero or missing hides the badge.
            if (secs > 0) {
                String d = duration(secs);
                // The badge is sized to the text and anchored to the tile's bottom-right corner.
                Ui.round(g, x + cw - Ui.w(d) - 8, y + ch - 13, x + cw - 3, y + ch - 3, 3, 0xC0000000);
                Ui.text(g, d, x + cw - Ui.w(d) - 5, y + ch - 12, 0xFFFFFFFF);
            }

            if (hov) {
                Ui.outline(g, x, y, x + cw, y + ch, Colors.accent());
                Ui.round(g, x + cw / 2 - 12, y + ch / 2 - 9, x + cw / 2 + 12, y + ch / 2 + 9, 8, 0xD0000000);
                Ui.centered(g, "Play", x + cw / 2, y + ch / 2 - 4, 0xFFFFFFFF);
                tooltip = "Opens in Norlanex Client";
                // The click target is registered only on frames where the tile is hovered.
                click(x, y, x + cw, y + ch, () -> open(c));
            }

            // Feed clips fall back to "Clip" when untitled; own clips prefer game, then name.
            String title = tab == 1 ? (str(c, "title").isEmpty() ? "Clip" : str(c, "title"))
                                    : (str(c, "game").isEmpty() ? str(c, "name") : str(c, "game"));
            Ui.text(g, Ui.trim(title, cw - 4), x + 2, y + ch + 4, Colors.TEXT);

            String sub;
            if (tab == 1) {
                sub = str(c, "ownerName");
                String id = str(c, "id");
                // Local overrides from like() win over the JSON likes and liked fields.
                int n = likes.getOrDefault(id, c.has("likes") ? c.get("likes").getAsInt() : 0);
                boolean on = liked.getOrDefault(id, c.has("liked") && c.get("liked").getAsBoolean());

                // Likes, shown as a star with the count.
                String ls = String.valueOf(n);
                int lx = x + cw - Ui.w(ls) - 16;
                boolean lh = visible && Ui.in(mx, my, lx - 2, y + ch + 13, x + cw, y + ch + 24);
                // Yellow when liked; otherwise brighter while the star is hovered.
                Icons.draw(g, "star", lx, y + ch + 13, on ? 0xFFFACC15 : lh ? Colors.TEXT : Colors.TEXT3, 1);
                Ui.text(g, ls, lx + 14, y + ch + 15, Colors.TEXT2);
                if (visible) click(lx - 2, y + ch + 13, x + cw, y + ch + 24, () -> like(id, on, n));
            } else {
                long mod = c.has("modified") ? c.get("modified").getAsLong() : 0;
                // Values below 10^10 are taken as seconds and scaled to milliseconds, e.g. 5000
                // becomes 5000000; larger values are used as milliseconds already.
                sub = mod > 0 ? DATE.format(new Date(mod < 10_000_000_000L ? mod * 1000 : mod)) : "";
            }
            Ui.text(g, Ui.trim(sub, cw - 40), x + 2, y + ch + 15, Colors.TEXT3);
        }

        g.endScissor();
        // Content height is rows times row pitch; e.g. 9 clips in 4 columns give (9 + 3) / 4 = 3
        // rows.
        scrollbar(g, ((list.size() + cols - 1) / cols) * (rowH + gap));
    }

    private void open(JsonObject c) {
        var b = new JsonObject();
        // Feed clips are opened by id, own clips by their local path.
        if (tab == 1) b.addProperty("id", str(c, "id"));
        else b.addProperty("path", str(c, "path"));

        // Fire and forget: the notice shows at once and errors from the post are not reported.
        Bridge.async(() -> Bridge.post("/clips/open", b));
        say("Opening in Norlanex Client…");
    }

    private void like(String id, boolean on, int n) {
        // Optimistic: the star and count change the instant it's clicked.
        liked.put(id, !on);
        // The count moves one step toward the new state, e.g. unliking at 5 shows 4.
        likes.put(id, n + (on ? -1 : 1));

        var b = new JsonObject();
        b.addProperty("id", id);

        Bridge.async(() -> Bridge.post("/clips/like", b)).whenComplete((r, e) -> {
            if (e != null) {
                // On failure both values revert to what they were at click time.
                liked.put(id, on);
                likes.put(id, n);
                say("Couldn't like: " + HostScreen.rootMessage(e));
            } else if (r.has("likes")) {
                // The server's number is the truth once it answers.
                likes.put(id, r.get("likes").getAsInt());
                // liked is read whenever likes is present in the reply.
                liked.put(id, r.get("liked").getAsBoolean());
            }
        });
    }
}
