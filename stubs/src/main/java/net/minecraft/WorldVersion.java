// Stand-in for the game's WorldVersion (read by reflection): only the members the mod calls.
package net.minecraft;

public class WorldVersion {
    private final String name;

    public WorldVersion(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
