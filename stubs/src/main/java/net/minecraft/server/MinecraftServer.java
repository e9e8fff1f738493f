// Stand-in for the game's MinecraftServer (the server): only the members the mod calls.
package net.minecraft.server;

public class MinecraftServer {
    // Players are checked with the sign-in service, as the game's own integrated server does.
    public boolean onlineMode = true;
    public boolean dedicated;

    public boolean method_3828() {
        return onlineMode;
    }

    public boolean method_3816() {
        return dedicated;
    }
}
