package cz.norlanex.mod.core;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

/**
 * One class that knows whether it is running on Fabric, NeoForge or Forge.
 *
 * The loader is detected by `Class.forName` probes; Forge-family loaders are queried by reflection,
 * and Fabric is only touched after the probe found it.
 */
public final class Loader {
    private Loader() {
    }

    /** Which mod loader we are running on. Decided once, at class init. */
    public enum Kind { FABRIC, NEOFORGE, FORGE }

    /**
     * Fixed at class init. Every later query branches on this one value.
     */
    public static final Kind KIND = detect();

    private static Kind detect() {
        // Fabric, then NeoForge; anything else is treated as Forge.
        if (has("net.fabricmc.loader.api.FabricLoader")) return Kind.FABRIC;
        if (has("net.neoforged.fml.ModList")) return Kind.NEOFORGE;
        return Kind.FORGE;
    }

    private static boolean has(String cls) {
        try {
            // initialize=false, so a probe never runs the probed class's static init.
            Class.forName(cls, false, Loader.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean fabric() {
        return KIND == Kind.FABRIC;
    }

    /** The `net.neoforged` / `net.minecraftforge` package root for the running Forge-family loader. */
    private static String fml() {
        return KIND == Kind.NEOFORGE ? "net.neoforged" : "net.minecraftforge";
    }

    /** The game directory. Fabric: [FabricLoader#getGameDir]. Forge-family: FMLPaths.GAMEDIR. */
    public static Path gameDir() {
        // FabricImpl is touched only behind this check, so FabricLoader is never resolved on the
        // Forge family.
        if (fabric()) return FabricImpl.gameDir();
        try {
            Object p = Class.forName(fml() + ".fml.loading.FMLPaths").getField("GAMEDIR").get(null);
            return (Path) p.getClass().getMethod("get").invoke(p);
        } catch (Throwable t) {
            // Falls back to the absolute working directory.
            return Path.of("").toAbsolutePath();
        }
    }

    /** The config directory. Forge-family: `gameDir`/`config`. */
    public static Path configDir() {
        return fabric() ? FabricImpl.configDir() : gameDir().resolve("config");
    }

    public static boolean isModLoaded(String id) {
        if (fabric()) return FabricImpl.isModLoaded(id);
        try {
            Object list = Class.forName(fml() + ".fml.ModList").getMethod("get").invoke(null);
            return (boolean) list.getClass().getMethod("isLoaded", String.class).invoke(list, id);
        } catch (Throwable t) {
            // Any reflection failure counts as not loaded.
            return false;
        }
    }

    /**
     * A mod's version (or the game's own, for "minecraft") - "" when unknown/not loaded.
     */
    public static String modVersion(String id) {
        // The loader answer wins. Bundled or reflected versions are used only when it is empty.
        String v = loaderModVersion(id);
        if (!v.isEmpty()) return v;
        // Fall back to the version file bundled in our jar.
        if (id.equals("norlanex")) {
            try (InputStream in = Loader.class.getResourceAsStream("/assets/norlanex/version.txt")) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            } catch (Exception ignored) {
            }
        }
        // The game itself is not a mod: read its version by reflection, trying both accessor names.
        if (id.equals("minecraft")) {
            try {
                Object ver = Class.forName("net.minecraft.SharedConstants").getMethod("getCurrentVersion").invoke(null);
                // Tries "name", then "getName". A missing method moves on, and any other failure
                // gives "".
                for (String name : new String[]{"name", "getName"})
                    try {
                        return String.valueOf(Class.forName("net.minecraft.WorldVersion").getMethod(name).invoke(ver));
                    } catch (NoSuchMethodException ignored) {
                    }
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    /** The loader-side query. "" being returned here is what sends [#modVersion] on to its fallbacks. */
    private static String loaderModVersion(String id) {
        if (fabric()) return FabricImpl.modVersion(id);
        try {
            Object list = Class.forName(fml() + ".fml.ModList").getMethod("get").invoke(null);
            Optional<?> c = (Optional<?>) list.getClass()
                    .getMethod("getModContainerById", String.class).invoke(list, id);
            // A mod the loader doesn't know returns "", which lets modVersion fall back.
            if (c.isEmpty()) return "";
            // The version lives on the mod info; String.valueOf covers both strings and version objects.
            Method info = c.get().getClass().getMethod("getModInfo");
            Object mi = info.invoke(c.get());
            // String.valueOf turns a null version into "null", which does not trigger the
            // fallbacks.
            return String.valueOf(mi.getClass().getMethod("getVersion").invoke(mi));
        } catch (Throwable t) {
            return "";
        }
    }

    /** Fabric Loader API. Reached only when [#fabric] confirms the Fabric Loader classes exist. */
    private static final class FabricImpl {
        /**
         * These calls run only after the probe confirmed the Fabric Loader classes exist.
         */
        static Path gameDir() {
            return FabricLoader.getInstance().getGameDir();
        }

        static Path configDir() {
            return FabricLoader.getInstance().getConfigDir();
        }

        static boolean isModLoaded(String id) {
            return FabricLoader.getInstance().isModLoaded(id);
        }

        static String modVersion(String id) {
            return FabricLoader.getInstance().getModContainer(id)
                    .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("");
        }
    }
}
