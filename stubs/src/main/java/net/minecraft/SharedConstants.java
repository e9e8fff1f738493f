// Stand-in for the game's SharedConstants (read by reflection): only the members the mod calls.
package net.minecraft;

public final class SharedConstants {
    private static final WorldVersion VERSION = new WorldVersion("stand-in");

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return VERSION;
    }
}
