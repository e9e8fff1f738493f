// Stand-in for the game's class_1132 (the integrated server): only the members the mod calls.
package net.minecraft;

import net.minecraft.client.main.Hud;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public final WorldData data;
    public int port = -1;
    public String id, seed = "", mode = "survival";
    public int ticks;

    public class_1132(String levelName) {
        data = new WorldData(levelName);
    }

    public boolean method_3860() {
        return port >= 0;
    }

    public int method_3756() {
        return port;
    }

    public boolean method_3763(class_636.Mode mode, boolean flag, int port) {
        this.port = port;
        Hud.chat(class_2561.method_43470("Local game hosted on port " + port));
        return true;
    }

    public WorldData method_27728() {
        return data;
    }

    public static class WorldData {
        public final String name;

        public WorldData(String name) {
            this.name = name;
        }

        public String method_150() {
            return name;
        }
    }
}
