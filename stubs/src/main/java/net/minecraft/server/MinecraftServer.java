// Stand-in for the game's MinecraftServer (the server): only the members the mod calls.
package net.minecraft.server;

public class MinecraftServer {
    public boolean singleplayer = true;
    public boolean onlineMode;

    public boolean method_3828() {
        return singleplayer;
    }

    public boolean method_3816() {
        return onlineMode;
    }
}
