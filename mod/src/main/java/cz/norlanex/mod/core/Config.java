/*
 * Reads and writes norlanex.json in the loader's config directory. The file holds a top-level
 * "_order" array of module ids and one object per module id with "enabled", x/y for HUD modules,
 * and a "settings" map keyed by setting id. load applies the saved order first, then restores each
 * module found in the file. save rebuilds the whole tree from ModuleManager and overwrites the
 * file. A read or parse failure is logged, and any modules restored before it keep their values.
 */
package cz.norlanex.mod.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.setting.Setting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Persists module enabled-state, HUD positions, and settings to config/norlanex.json. */
public final class Config {
    private Config() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = Loader.configDir().resolve("norlanex.json");

    public static void load() {
        // With no file yet, every module keeps its defaults.
        if (!Files.exists(FILE)) return;
        try {
            JsonObject root = GSON.fromJson(Files.readString(FILE), JsonObject.class);

            // Restore the user's module ordering before reading per-module data.
            if (root.has("_order") && root.get("_order").isJsonArray()) {
                List<String> order = new ArrayList<>();
                for (JsonElement el : root.getAsJsonArray("_order")) order.add(el.getAsString());
                ModuleManager.applyOrder(order);
            }

            for (cz.norlanex.mod.module.Module m : ModuleManager.all()) {
                // Modules absent from the file keep their defaults instead of failing the load.
                if (!root.has(m.id)) continue;
                JsonObject o = root.getAsJsonObject(m.id);
                if (o.has("enabled")) m.setEnabled(o.get("enabled").getAsBoolean());
                if (m instanceof HudModule hm) {
                    if (o.has("x")) hm.x = o.get("x").getAsFloat();
                    if (o.has("y")) hm.y = o.get("y").getAsFloat();
                }
                if (o.has("settings")) {
                    JsonObject s = o.getAsJsonObject("settings");
                    for (Setting<?> st : m.settings) {
                        if (s.has(st.id)) {
                            // Each setting gets its own try, so one bad value doesn't stop the
                            // remaining settings or modules from loading.
                            try {
                                st.load(s.get(st.id));
                            } catch (Exception ignored) {
                                // bad value: keep the default
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NorlanexLog.warn("Couldn't read norlanex.json, using defaults: " + e);
        }
    }

    public static void save() {
        JsonObject root = new JsonObject();
        JsonArray order = new JsonArray();
        // The order is written under "_order", which load reads before any per-module data.
        for (String id : ModuleManager.order()) order.add(id);
        root.add("_order", order);
        for (cz.norlanex.mod.module.Module m : ModuleManager.all()) {
            JsonObject o = new JsonObject();
            // Saves userEnabled(), which load hands back through setEnabled().
            o.addProperty("enabled", m.userEnabled());
            if (m instanceof HudModule hm) {
                o.addProperty("x", hm.x);
                o.addProperty("y", hm.y);
            }
            JsonObject s = new JsonObject();
            for (Setting<?> st : m.settings) s.add(st.id, st.save());
            o.add("settings", s);
            root.add(m.id, o);
        }
        try {
            // Creates the config directory on first save, so writeString has a place to write the
            // file.
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(root));
        } catch (Exception e) {
            NorlanexLog.warn("Couldn't save norlanex.json: " + e);
        }
    }
}
