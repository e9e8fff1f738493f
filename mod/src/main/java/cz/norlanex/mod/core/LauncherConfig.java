/*
 * Loads the launcher's accent colour and streamer flag lazily on the first get and hands back that
 * same instance afterwards.
 */
package cz.norlanex.mod.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The launcher's settings, read once from `<config dir>/norlanex-launcher.json`.
 */
public final class LauncherConfig {
    private static LauncherConfig instance;

    /** Accent colour (ARGB). */
    public int accent = 0xFFF0661F;
    /** Streamer mode. */
    public boolean streamer = false;

    /**
     * The file is read only on the first call; later changes on disk are not picked up.
     */
    public static LauncherConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    private static LauncherConfig load() {
        LauncherConfig c = new LauncherConfig();
        Path p = Loader.configDir().resolve("norlanex-launcher.json");
        // Any exception stops reading, so a field parsed before it keeps its value and the rest
        // keep their defaults.
        try {
            if (Files.exists(p)) {
                JsonObject o = new Gson().fromJson(Files.readString(p), JsonObject.class);
                // The value is hex with an optional '#', and alpha is forced opaque: "#1E90FF"
                // becomes 0xFF1E90FF.
                if (o.has("accent"))
                    c.accent = 0xFF000000 | Integer.parseInt(o.get("accent").getAsString().replace("#", ""), 16);
                if (o.has("streamer")) c.streamer = o.get("streamer").getAsBoolean();
            }
        } catch (Exception ignored) {
            // a malformed file keeps the defaults
        }
        return c;
    }
}
