// Stand-in for Fabric Loader's FabricLoader (game dirs and loaded mods): only the members the mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public Path gameDir = Path.of("").toAbsolutePath();
    public Path configDir = gameDir.resolve("config");
    public final Map<String, ModContainer> mods = new HashMap<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return configDir;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }
}
