// Stand-in for NeoForge's FMLPaths (game dirs; reached by reflection): only the members the mod calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    public Path path = Path.of("").toAbsolutePath();

    public Path get() {
        return path;
    }
}
