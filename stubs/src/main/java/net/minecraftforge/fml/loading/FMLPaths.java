// Stand-in for Forge's FMLPaths (game dirs; reached by reflection): only the members the mod calls.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import standin.host.Launcher;

public enum FMLPaths {
    GAMEDIR;

    public Path path = Launcher.gameDir;

    public Path get() {
        return path;
    }
}
