package cz.norlanex.mod.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.norlanex.mod.compat.Tex;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;
import net.minecraft.class_641;
import net.minecraft.class_642;

/**
 * The Discover tab's data layer: the curated server list plus a live online/player-count lookup per server
 * (mcsrvstat.us public API), the user's saved Minecraft servers with their stored favicons, and their most
 * recent singleplayer world.
 *
 * <p>"Last played" comes from the mtime of <code>saves/&lt;world&gt;/level.dat</code>; the world icon is that
 * folder's <code>icon.png</code>.
 *
 * <p>All of it loads off the main thread and degrades silently: no network means no server list and offline
 * status, while the user's own saved servers and worlds keep working.
 */
public final class Discover {
    private Discover() {}

    /** Base URL of share links. */
    public static final String SHARE_BASE = "https://downloads.example/norlanex/s/";
    private static final String FEED = "https://downloads.example/norlanex/discover.json";

    /** One featured server; the description arrives pre-resolved to the current language. */
    public record Server(String name, String address, List<String> tags, String description, String icon,
                         String web, int accent, List<String> screenshots) {}

    /**
     * at is the wall-clock time of the lookup in ms, and players is -1 when unknown.
     */
    public record Status(boolean online, int players, int max, String version, long at) {}

    public record Mine(String name, String address, byte[] icon) {}       // icon may be null

    public record World(String id, String name, long played, Path icon)   // icon may not exist
    {}

    // ---- Featured servers (one fetch, main-thread poll) -------------------

    private static volatile List<Server> featured = List.of();
    private static volatile boolean featuredLoading;

    /** The curated list; fetched on first call, empty until it lands (or if there's no network). */
    public static List<Server> featured() {
        // The fetch is triggered only while the list is empty. A failed fetch or an empty feed
        // therefore leads to another fetch on the next call.
        if (featured.isEmpty() && !featuredLoading) {
            featuredLoading = true;
            Shots.async(Discover::loadFeatured);
        }
        return featured;
    }

    private static void loadFeatured() {
        try {
            JsonObject o = JsonParser.parseString(get(System.getProperty("norlanex.discoverFeed", FEED))).getAsJsonObject();
            // Czech clients get the "cs" description, everyone else "en".
            String lang = class_310.method_1551().field_1690.field_1883.toLowerCase(Locale.ROOT).startsWith("cs") ? "cs" : "en";
            List<Server> out = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("featured")) {
                JsonObject s = e.getAsJsonObject();
                String desc = "";
                if (s.has("description") && s.get("description").isJsonObject()) {
                    JsonObject d = s.getAsJsonObject("description");
                    // Falls back from the client language to "en", then to empty. A description
                    // that isn't an object also stays empty.
                    desc = d.has(lang) ? d.get(lang).getAsString() : d.has("en") ? d.get("en").getAsString() : "";
                }
                out.add(new Server(
                    str(s, "name"),
                    str(s, "address"),
                    strings(s, "tags"),
                    desc,
                    str(s, "icon"),
                    str(s, "web"),
                    color(str(s, "accent")),
                    strings(s, "screenshots")));
            }
            // The list is published as one immutable object through the volatile field, so readers
            // see either the old list or the complete new one.
            featured = List.copyOf(out);
        } catch (Exception e) {
            NorlanexLog.warn("Featured servers: " + e);
        } finally {
            // Reset on failure as well, so a later call can start another fetch.
            featuredLoading = false;
        }
    }

    // ---- Live status per address (mcsrvstat.us v3, public + keyless) ------

    private static final Map<String, Status> STATUS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> STATUS_LOADING = new ConcurrentHashMap<>();

    /** Cached status for {@code address}, or null while the first lookup is in flight. */
    public static Status status(String address) {
        Status s = STATUS.get(address);
        // Entries older than 120 s are stale. A stale entry is still returned while its refresh
        // runs, so null only appears for an address that has never been looked up.
        if (s == null || System.currentTimeMillis() - s.at() > 120_000L) {
            // putIfAbsent lets only one lookup per address run at a time; polls that arrive during
            // it start nothing.
            if (STATUS_LOADING.putIfAbsent(address, true) == null) {
                Shots.async(() -> {
                    try {
                        JsonObject o = JsonParser.parseString(get(System.getProperty("norlanex.serverStatus", "https://api.mcsrvstat.us/3/") + address)).getAsJsonObject();
                        boolean online = o.has("online") && o.get("online").getAsBoolean();
                        // players stays -1 when the server is offline or the reply has no players
                        // block.
                        int players = -1, max = 0;
                        if (online && o.has("players")) {
                            JsonObject p = o.getAsJsonObject("players");
                            players = p.has("online") ? p.get("online").getAsInt() : 0;
                            max = p.has("max") ? p.get("max").getAsInt() : 0;
                        }
                        // Prefers protocol.name, then the top-level version field, and gives
                        // offline servers an empty string. A protocol value that isn't an object
                        // throws and ends in the catch below.
                        String version = online && o.has("protocol") && o.getAsJsonObject("protocol").has("name")
                            ? o.getAsJsonObject("protocol").get("name").getAsString()
                            : (online ? str(o, "version") : "");
                        STATUS.put(address, new Status(online, players, max, version, System.currentTimeMillis()));
                    } catch (Exception e) {
                        // Cache a failed lookup as offline; it's retried once the entry gets stale.
                        STATUS.put(address, new Status(false, -1, 0, "", System.currentTimeMillis()));
                    } finally {
                        // Clearing the marker in finally, whatever the outcome, lets the next
                        // stale check start a new lookup.
                        STATUS_LOADING.remove(address);
                    }
                });
            }
        }
        return s;
    }

    // ---- Background images (preview card art), cached by URL --------------

    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(6)).followRedirects(HttpClient.Redirect.NORMAL).build();
    /** Normalized PNG bytes per URL. */
    private static final Map<String, byte[]> BYTES = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> BYTES_LOADING = new ConcurrentHashMap<>();
    private static final Map<String, Tex> TEX = new ConcurrentHashMap<>();

    /** The GPU texture for a screenshot/background URL, or null while it loads (or when it failed). */
    public static Tex image(String url) {
        if (url == null || url.isEmpty()) return null;
        Tex t = TEX.get(url);
        if (t != null) return t;
        byte[] b = BYTES.get(url);
        if (b == null) {
            // The loading marker is never removed, so each URL is requested at most once. After a
            // non-200 reply or an error, image() keeps returning null for that URL.
            if (BYTES_LOADING.putIfAbsent(url, true) == null) {
                Shots.async(() -> {
                    try {
                        HttpResponse<byte[]> r = HTTP.send(request(url), HttpResponse.BodyHandlers.ofByteArray());
                        if (r.statusCode() == 200) BYTES.put(url, normalize(r.body()));
                    } catch (Exception ignored) {
                    }
                });
            }
            return null;
        }
        // The bytes are downloaded in the background, but the texture is built on the thread that
        // calls image().
        return texture(url, b);
    }

    /** Resolve normalized PNG {@code png} to a cached texture keyed by {@code key} (null if it can't decode). */
    public static Tex texture(String key, byte[] png) {
        Tex t = TEX.get(key);
        if (t != null) return t;
        // Decode exceptions are turned into null.
        try { t = Tex.fromPng(png); } catch (Exception e) { t = null; }
        if (t != null) TEX.put(key, t);
        else BYTES.remove(key); // drop undecodable bytes so they aren't decoded again
        return t;
    }

    // ---- Your saved servers ----------------------------------------------

    private static volatile List<Mine> mine = List.of();

    /** Saved servers with their favicons (refreshed at most every 5 s). */
    public static List<Mine> mine() {
        refreshLocal();
        return mine;
    }

    private static volatile World lastWorld;
    private static volatile long localAt;

    /** The most recent singleplayer world, or null when there are none. */
    public static World lastWorld() {
        refreshLocal();
        return lastWorld;
    }

    /** Rescans the saved servers + the saves folder, at most every 5 s so the poll stays cheap. */
    private static void refreshLocal() {
        long now = System.currentTimeMillis();
        // localAt is set before scanning, so a failing scan also waits 5 s before the next try.
        if (now - localAt < 5_000L) return;
        localAt = now;
        class_310 mc = class_310.method_1551();
        try {
            class_641 list = new class_641(mc);
            list.method_2981(); // synchronous read — 5 s cadence keeps this off the hot path
            List<Mine> out = new ArrayList<>();
            for (int i = 0; i < list.method_2984(); i++) {
                class_642 d = list.method_2982(i);
                out.add(new Mine(d.field_3752, d.field_3761, d.method_49306()));
            }
            mine = List.copyOf(out);
        } catch (Exception e) {
            // Any read error empties the list instead of keeping the previous one.
            mine = List.of();
        }
        // The world scan runs off-thread, and lastWorld keeps its old value until it finishes. A
        // missing saves folder sets it to null.
        Shots.async(() -> lastWorld = findLastWorld(Loader.gameDir().resolve("saves")));
    }

    /** Newest save folder by level.dat mtime; icon is its icon.png path. */
    static World findLastWorld(Path saves) {
        World best = null;
        try (java.util.stream.Stream<Path> dirs = Files.list(saves)) {
            for (Path d : (Iterable<Path>) dirs::iterator) {
                Path level = d.resolve("level.dat");
                // Folders without a level.dat are skipped.
                if (!Files.isRegularFile(level)) continue;
                long t = Files.getLastModifiedTime(level).toMillis();
                // The strict > keeps the first of equal mtimes. Files.list gives no order, so ties
                // can resolve differently between scans.
                if (best == null || t > best.played()) {
                    String id = d.getFileName().toString();
                    best = new World(id, id, t, d.resolve("icon.png"));
                }
            }
        } catch (Exception ignored) {
        }
        return best;
    }

    // ---- Shared helpers ---------------------------------------------------

    /** Validate + cap a downloaded image. */
    public static byte[] normalize(byte[] data) throws IOException {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
        // ImageIO.read returns null for data it can't decode; that becomes an IOException, which
        // the download catch swallows.
        if (img == null) throw new IOException("not an image");
        return Shots.encode(Shots.scale(Shots.toArgb(img), 640));
    }

    /** "3 min ago", "5 h ago", "2 days ago" — coarse on purpose. */
    public static String ago(long at) {
        // Counts whole minutes, clamped at 0 so a timestamp in the future reads as "just now".
        long m = Math.max(0, (System.currentTimeMillis() - at) / 60_000L);
        if (m < 1) return "just now";
        if (m < 60) return m + " min ago";
        // Shows hours up to 2879 min (47 h ago). From 2880 min it switches to days, with integer
        // division, so 4319 min gives 2 days ago.
        if (m < 2880) return m / 60 + " h ago";
        return m / 1440 + " days ago";
    }

    private static HttpRequest request(String url) {
        // Allows 10 s for the whole request, on top of the client's 6 s connect limit. Redirects
        // are followed, except from https to http.
        return HttpRequest.newBuilder(URI.create(url))
            .timeout(Duration.ofSeconds(10))
            .header("User-Agent", "NorlanexClient")
            .build();
    }

    private static String get(String url) throws Exception {
        HttpResponse<String> r = HTTP.send(request(url), HttpResponse.BodyHandlers.ofString());
        // Any non-200 reply throws, so callers handle it like a network error.
        if (r.statusCode() != 200) throw new IOException("HTTP " + r.statusCode());
        return r.body();
    }

    private static String str(JsonObject o, String k) {
        // Missing keys, objects, arrays and JSON null all give an empty string, which color() maps
        // to the accent.
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static List<String> strings(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) return List.of();
        List<String> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(k)) if (e.isJsonPrimitive()) out.add(e.getAsString());
        return List.copyOf(out);
    }

    /** Parse "#RRGGBB" into the 0xFFRRGGBB int the GUI works with; bad/absent → the client's live accent. */
    static int color(String hex) {
        try {
            // Only "#" followed by six characters is parsed, for example #1A2B3C gives 0xFF1A2B3C.
            // Other lengths and non-hex digits fall back to the accent.
            if (hex.startsWith("#") && hex.length() == 7)
                return 0xFF000000 | Integer.parseInt(hex.substring(1), 16);
        } catch (NumberFormatException ignored) {
        }
        return Colors.accent();
    }

    /** Open a URL in the system browser — https/http only, without waiting for the launched process. */
    public static void openUrl(String url) {
        // Only http and https URLs reach the OS; null or any other scheme is ignored.
        if (url == null || !(url.startsWith("https://") || url.startsWith("http://"))) return;
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        // The OS is picked from os.name, and the URL is passed as a separate argument with no
        // shell involved.
        String[] cmd = os.contains("win")
            ? new String[]{"rundll32", "url.dll,FileProtocolHandler", url}
            : os.contains("mac")
                ? new String[]{"open", url}
                : new String[]{"xdg-open", url};
        try {
            new ProcessBuilder(cmd).start();
        } catch (Exception e) {
            NorlanexLog.warn("Couldn't open " + url + ": " + e);
        }
    }
}
