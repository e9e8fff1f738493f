// Stand-in for Fabric Loader's FabricLoader (game dirs and loaded mods): only the members the mod calls.
// Under the stand-in host it answers what standin.host.Launcher loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import standin.host.Launcher;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public Path gameDir = Launcher.gameDir;
    public Path configDir = gameDir.resolve("config");
    public final Map<String, ModContainer> mods = new HashMap<>();

    {
        Launcher.mods.forEach((id, v) -> mods.put(id, new ModContainer(new ModMetadata(new Version(v)))));
    }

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
