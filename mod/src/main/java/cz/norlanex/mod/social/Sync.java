/*
 * Runs one low-priority daemon thread that every two seconds reports the current server address
 * when it changes. Once a minute it also posts pending PvP stats and reloads the cape and skin
 * tables through Bridge. Those tables are immutable maps in volatile fields: writers copy, modify
 * and swap the whole map, so cape and skin readers always see a complete snapshot without locking.
 * Local choices from testCape and wearNow go into the live maps at once. Each reload then layers
 * testCapes and OVERRIDES over the server data so these choices survive the swap. Every key is the
 * UUID string with its dashes removed.
 */
package cz.norlanex.mod.social;

import com.google.gson.JsonObject;

import cz.norlanex.mod.core.CombatTracker;
import cz.norlanex.mod.core.NorlanexLog;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_642;

/**
 * Background sync with Norlanex Client: server presence, PvP stats, capes and
 * skins.
 */
public final class Sync {
    private Sync() {}

    /**
     * Cape value per dashless UUID; replaced whole and never mutated in place, so one volatile
     * write publishes a complete map.
     */
    private static volatile Map<String, String> capes = Map.of();

    /**
     * Written only inside the synchronized start and never reset, so the loop is started at most
     * once per process.
     */
    private static Thread thread;

    public static synchronized void start() {
        // Does nothing if already started or if Bridge is unavailable; a later call can still
        // start it once Bridge reports available.
        if (thread != null || !Bridge.available()) return;
        thread = new Thread(Sync::run, "norlanex-sync");
        // Daemon so the endless loop does not keep the JVM alive at shutdown.
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Writes the cape both to the live map and to testCapes; loadCapes applies testCapes last, so
     * these entries outlast each minute's reload.
     */
    public static void testCape(UUID uuid, String cape) {
        var m = new java.util.HashMap<>(capes);
        m.put(uuid.toString().replace("-", ""), cape);
        capes = Map.copyOf(m);
        var t = new java.util.HashMap<>(testCapes);
        t.put(uuid.toString().replace("-", ""), cape);
        testCapes = Map.copyOf(t);
    }

    /**
     * Written by testCape and read by loadCapes on the sync thread, with the same copy-and-swap
     * rule as capes.
     */
    private static volatile Map<String, String> testCapes = Map.of();

    public static String cape(UUID uuid) {
        var m = capes;
        // Null both before any load and when the UUID has no entry.
        return m.isEmpty() ? null : m.get(uuid.toString().replace("-", ""));
    }

    // ---- skins ----

    public record Skin(String url, String hash, String file, boolean slim) {}

    /** The skin host. Anything else is ignored. */
    private static final java.util.regex.Pattern SKIN_URL =
            java.util.regex.Pattern.compile("https://skinhost\\.example/u/skins/([0-9a-f]{32})\\.png");

    /**
     * Skin per dashless UUID, swapped whole like capes.
     */
    private static volatile Map<String, Skin> skins = Map.of();

    // What the user just picked locally, keyed like everything else. This is
    // what makes a choice appear the moment it's made, instead of on the next
    // poll. The poll merges rather than replaces so it can't snap the avatar
    // back to a stale selection in the meantime.
    private static final Map<String, Skin> OVERRIDES = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The hash is the file name minus a trailing .png, e.g. /a/ab12.png gives ab12; url stays
     * empty because the skin is local. The entry goes into OVERRIDES, which loadSkins applies over
     * server data, and into the live map so skin() returns it immediately.
     */
    public static void wearNow(UUID uuid, String file, boolean slim) {
        String name = java.nio.file.Path.of(file).getFileName().toString();
        String hash = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        String key = uuid.toString().replace("-", "");

        Skin s = new Skin("", hash, file, slim);
        OVERRIDES.put(key, s);

        var m = new java.util.HashMap<>(skins);
        m.put(key, s);
        skins = Map.copyOf(m);
    }

    public static void capeNow(UUID uuid, String cape) {
        var m = new java.util.HashMap<>(capes);
        // A null or empty cape removes the entry instead of storing a blank value.
        if (cape == null || cape.isEmpty()) m.remove(uuid.toString().replace("-", ""));
        else m.put(uuid.toString().replace("-", ""), cape);
        capes = Map.copyOf(m);
    }

    public static Skin skin(UUID uuid) {
        var m = skins;
        return m.isEmpty() ? null : m.get(uuid.toString().replace("-", ""));
    }

    /**
     * nextMinute starts at 0, so the first pass after the two-second sleep already posts stats and
     * loads capes and skins.
     */
    private static void run() {
        String lastServer = "";
        long nextMinute = 0;

        while (true) {
            try {
                Thread.sleep(2_000);

                String server = currentServer();
                // Presence is posted only on change; since lastServer starts empty, nothing is
                // sent until a non-empty address appears.
                if (!server.equals(lastServer)) {
                    var b = new JsonObject();
                    b.addProperty("server", server);
                    Bridge.post("/presence/server", b);
                    lastServer = server;
                }

                if (System.currentTimeMillis() >= nextMinute) {
                    // The next deadline is set before the calls, so a failing load waits a full
                    // minute instead of retrying on every two-second pass.
                    nextMinute = System.currentTimeMillis() + 60_000;

                    JsonObject pvp = CombatTracker.takePvp();
                    if (pvp != null) Bridge.post("/stats", pvp);

                    loadCapes();
                    loadSkins();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread for good.
                return;
            } catch (Exception e) {
                // Any other failure is logged and followed by a 30-second pause before the loop
                // resumes.
                NorlanexLog.warn("Norlanex sync: " + e.getMessage());
                try { Thread.sleep(30_000); } catch (InterruptedException ie) { return; }
            }
        }
    }

    /** Push pending stats now. */
    public static void flush() {
        // Same stats post as the loop, run on the caller's thread; every exception is swallowed so
        // the caller never sees one.
        try {
            JsonObject pvp = CombatTracker.takePvp();
            if (pvp != null && Bridge.available()) Bridge.post("/stats", pvp);
        } catch (Exception ignored) {}
    }

    private static String currentServer() {
        class_310 mc = class_310.method_1551();
        // An empty string means no server to report; it is also returned when field_1724 is null.
        if (mc.field_1724 == null) return "";

        class_642 info = mc.method_1558();
        if (info == null || info.field_3761 == null) return ""; // singleplayer — not a host

        String ip = info.field_3761.trim();
        // Loopback addresses count as no server too, so a locally hosted game is never reported.
        return ip.startsWith("127.") || ip.startsWith("localhost") || ip.startsWith("[::1]") ? "" : ip;
    }

    private static void loadCapes() throws Exception {
        // A failed fetch throws out to run, which logs it, skips loadSkins for this minute and
        // backs off.
        JsonObject o = Bridge.get("/capes", Duration.ofSeconds(10));
        var m = new java.util.HashMap<String, String>();
        for (var e : o.entrySet()) {
            // Only primitive values are kept; arrays or objects under a key are dropped.
            if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        }
        m.putAll(testCapes);
        capes = Map.copyOf(m);
    }

    private static void loadSkins() {
        JsonObject o;
        // Unlike capes, a failed fetch here is silent and keeps the previous map.
        try { o = Bridge.get("/skins", Duration.ofSeconds(10)); }
        catch (Exception e) { return; }

        var m = new java.util.HashMap<String, Skin>();
        for (var e : o.entrySet()) {
            if (!e.getValue().isJsonObject()) continue;
            JsonObject s = e.getValue().getAsJsonObject();

            String url = s.has("url") ? s.get("url").getAsString() : "";
            var match = SKIN_URL.matcher(url);
            if (!match.matches()) continue; // not a host we trust

            // An absent or JSON-null file is stored as null; a missing slim flag means false.
            String file = s.has("file") && !s.get("file").isJsonNull() ? s.get("file").getAsString() : null;
            // The stored hash is the 32 hex characters captured from the URL pattern.
            m.put(e.getKey(), new Skin(url, match.group(1), file, s.has("slim") && s.get("slim").getAsBoolean()));
        }

        // Local selections always win; the server only fills in slots we
        // haven't touched this session.
        m.putAll(OVERRIDES);
        // One swap publishes server data plus local overrides together.
        skins = Map.copyOf(m);
    }
}
