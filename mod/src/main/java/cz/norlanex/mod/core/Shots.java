package cz.norlanex.mod.core;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.ui.ShotPopup;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.class_310;

/** Screenshot library: enumerate mc/screenshots, decode on a background thread,
 *  and cache GL textures with bounded memory so 200 shots don't mean 200 full
 *  textures. Newly taken screenshots pop up via {@link ShotPopup}. */
public final class Shots {

    private Shots() {}

    public record Shot(Path path, String name, long time, long size) {}

    private static final Gson GSON = new Gson();
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Norlanex screenshots"); t.setDaemon(true); t.setPriority(Thread.MIN_PRIORITY); return t;
    });

    // Thumbnails stay cheap (~320px wide); full views are decoded to a bounded
    // width (1600px) on the worker and at most two are kept. Both caches are
    // LRU-bounded by entry count and drop the GL texture on eviction.
    private static final Map<String, Tex> THUMBS = lru(64);
    private static final Map<String, Tex> FULL = lru(2);
    private static final Set<String> LOADING = new HashSet<>();

    private static Map<String, Tex> lru(int max) {
        // Access order (true): get() refreshes an entry, so eviction drops the least recently used
        // one.
        return new LinkedHashMap<>(16, 0.75f, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<String, Tex> e) {
                // The evicted texture is freed here, so a Tex handed out earlier can become
                // unusable once it drops out.
                if (size() > max) { e.getValue().free(); return true; }
                return false;
            }
        };
    }

    public static Path dir() {
        return class_310.method_1551().field_1697.toPath().resolve("screenshots");
    }

    public static List<Shot> list() {
        List<Shot> out = new ArrayList<>();
        Path d = dir();
        if (!Files.isDirectory(d)) return out;
        try (Stream<Path> s = Files.list(d)) {
            s.filter(p -> p.getFileName().toString().toLowerCase().endsWith(".png")).forEach(p -> {
                // A file that can't be read for its time or size, such as one deleted meanwhile,
                // is skipped.
                try { out.add(new Shot(p, p.getFileName().toString(), Files.getLastModifiedTime(p).toMillis(), Files.size(p))); }
                catch (IOException ignored) {}
            });
        } catch (IOException ignored) {}
        // Newest first by modification time; tick() takes the first entry as the newest shot.
        out.sort(Comparator.comparingLong(Shot::time).reversed());
        return out;
    }

    /** Cached thumbnail, or null while it is still being decoded off-thread. */
    public static Tex thumb(Shot s) { return tex(s.path(), THUMBS, 320); }
    /** Cached full-resolution (width-capped) texture for the open-shot view. */
    public static Tex full(Shot s) { return tex(s.path(), FULL, 1600); }

    private static Tex tex(Path p, Map<String, Tex> cache, int maxW) {
        // The width is part of the key, so a file's thumbnail and full view are cached apart;
        // forget() matches on the "path@" prefix.
        String key = p.toString() + "@" + maxW;
        Tex t = cache.get(key);
        if (t != null) return t;
        // LOADING holds keys with a decode queued or running, so calls in later frames don't queue
        // the same file again.
        if (LOADING.add(key)) IO.execute(() -> {
            // Decode, downscale and re-encode on the worker so the upload on
            // the client thread stays small.
            byte[] png = null;
            try {
                BufferedImage img = ImageIO.read(p.toFile());
                if (img != null) png = encode(scale(img, maxW));
            } catch (Throwable e) {
                NorlanexLog.warn("Screenshot preview failed for " + p.getFileName() + ": " + e);
            }
            byte[] fin = png;
            // Texture upload and every cache and LOADING access happen on the client thread; none
            // of these collections is synchronized.
            class_310.method_1551().execute(() -> {
                // Cleared even when decoding failed, so a later call queues the file again.
                LOADING.remove(key);
                if (fin == null) return;
                try { cache.put(key, Tex.fromPng(fin)); }
                catch (Exception e) { NorlanexLog.warn("Screenshot texture failed: " + e); }
            });
        });
        return null;
    }

    /** Encode an image and upload it as a texture. {@code old}, if given, is freed
     *  first. */
    public static Tex upload(BufferedImage img, Tex old) throws IOException {
        // old is freed before encoding, so it is gone even if encoding throws.
        if (old != null) old.free();
        return Tex.fromPng(encode(img));
    }

    /** Drop cached textures for one file (after delete or in-place edit). */
    public static void forget(Path p) {
        // Textures are freed as they are removed; the LRU hook only runs on insertion.
        for (Map<String, Tex> m : List.of(THUMBS, FULL)) m.entrySet().removeIf(e -> {
            if (e.getKey().startsWith(p.toString() + "@")) { e.getValue().free(); return true; }
            return false;
        });
    }

    /** Run a task on the screenshot worker thread. */
    public static void async(Runnable r) { IO.execute(r); }

    /* ---- decode helpers, run anywhere ---- */

    public static BufferedImage scale(BufferedImage img, int maxW) {
        // Images no wider than maxW are not upscaled, only converted to ARGB.
        if (img.getWidth() <= maxW) return toArgb(img);
        // Height keeps the aspect ratio: 1920x1080 at maxW 320 becomes 320x180; never below 1 for
        // very wide images.
        int w = maxW, h = Math.max(1, img.getHeight() * maxW / img.getWidth());
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    public static BufferedImage toArgb(BufferedImage img) {
        if (img.getType() == BufferedImage.TYPE_INT_ARGB) return img;
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return out;
    }

    public static byte[] encode(BufferedImage img) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /* ---- favourites (names in config) ---- */
    private static final Set<String> FAVS = new HashSet<>();
    private static boolean favsLoaded, favsUnread;

    private static Path favFile() { return Loader.configDir().resolve("norlanex-screenshots.json"); }
    private static void loadFavs() {
        // Marked loaded before reading, so a failed read is not retried and the set stays empty;
        // the file is then left as it is.
        if (favsLoaded) return; favsLoaded = true;
        try {
            if (Files.exists(favFile())) {
                JsonObject o = GSON.fromJson(Files.readString(favFile()), JsonObject.class);
                if (o != null && o.has("favorites")) o.getAsJsonArray("favorites").forEach(e -> FAVS.add(e.getAsString()));
            }
        } catch (Exception e) { favsUnread = true; NorlanexLog.warn("Couldn't read screenshot favourites: " + e); }
    }
    /**
     * Favourites are keyed by file name, not full path.
     */
    public static boolean favorite(Shot s) { loadFavs(); return FAVS.contains(s.name()); }
    public static void toggleFavorite(Shot s) {
        loadFavs();
        // remove() returns false when the name is absent, so it is added; the whole set is
        // rewritten each time, unless the file couldn't be read.
        if (!FAVS.remove(s.name())) FAVS.add(s.name());
        if (favsUnread) return;
        JsonArray a = new JsonArray(); FAVS.forEach(a::add);
        JsonObject o = new JsonObject(); o.add("favorites", a);
        try { Files.writeString(favFile(), GSON.toJson(o)); }
        catch (IOException e) { NorlanexLog.warn("Couldn't save screenshot favourites: " + e); }
    }

    /* ---- delete ---- */

    public static void delete(Shot s) {
        // Cached textures are dropped first, even if the delete then fails.
        forget(s.path());
        try { Files.deleteIfExists(s.path()); } catch (IOException e) { NorlanexLog.warn("Couldn't delete " + s.name() + ": " + e); }
    }

    /* ---- new-screenshot watcher ----------------------------------------
       Watch the directory: the folder's mtime changes whenever a file is
       added (checked at most every 200 ms). */

    private static long newest = -1, lastCheck;
    private static final Map<String, Long> SEEN = new HashMap<>();

    public static void tick() {
        long now = System.currentTimeMillis();
        if (now - lastCheck < 200) return;
        lastCheck = now;
        Path d = dir();
        // No folder yet: no old shots either, so the first one made pops up.
        if (!Files.isDirectory(d)) { newest = 0; return; }
        try {
            long m = Files.getLastModifiedTime(d).toMillis();
            if (newest < 0) { newest = m; return; } // first poll: don't replay old shots
            // An unchanged folder mtime means no new file, so nothing is listed.
            if (m <= newest) return;
            newest = m;
            // Only pop the single newest shot, once, if it was taken in the last 5 s.
            list().stream().findFirst()
                    .filter(s -> now - s.time() < 5000 && SEEN.putIfAbsent(s.name(), now) == null)
                    .ifPresent(ShotPopup::show);
        } catch (IOException ignored) {}
    }
}
