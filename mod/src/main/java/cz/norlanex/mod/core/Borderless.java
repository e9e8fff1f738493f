package cz.norlanex.mod.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cz.norlanex.mod.module.ModuleManager;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Decides whether the game window should be borderless. Once modules are ready the
 * Performance module answers; before that the same setting is read straight from
 * norlanex.json. A missing, unreadable or incomplete config falls back to borderless.
 */
public final class Borderless {

    public static boolean active;
    /** Set once modules are initialized, so the Performance module can be asked directly. */
    public static volatile boolean ready;

    private Borderless() {}

    public static boolean enabled() {
        // Once ready, the file is no longer read.
        if (ready) return ModuleManager.PERFORMANCE.borderless();
        try {
            Path file = Loader.configDir().resolve("norlanex.json");
            if (!Files.exists(file)) return true; // no config yet: default on
            JsonObject root = new Gson().fromJson(Files.readString(file), JsonObject.class);
            // If "performance" or "settings" is missing, or the file parses to null, a null
            // dereference throws here and the catch below returns borderless.
            JsonObject settings = root
                    .getAsJsonObject("performance")
                    .getAsJsonObject("settings");
            // A missing setting counts as on.
            return !settings.has("borderless") || settings.get("borderless").getAsBoolean();
        } catch (Exception e) {
            return true; // unreadable → borderless
        }
    }
}
