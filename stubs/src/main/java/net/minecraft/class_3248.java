// Stand-in for the game's class_3248 (the server's login handler): only the members the mod calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3248 {
    private MinecraftServer field_14162;
    String field_45028;
    public GameProfile profile;

    public class_3248(MinecraftServer server) {
        field_14162 = server;
    }

    public void method_12641(class_2915 packet) {
        field_45028 = packet.comp_765();
    }

    void method_52417(GameProfile profile) {
        this.profile = profile;
    }
}
