// Stand-in for the game's class_3248 (the server's login handler): the hello of a joining player.
// Offline the name logs in with its offline profile; online it must be checked with the sign-in
// service, which can't be had here, so the login goes no further and the player is refused.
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
        if (!field_14162.method_3828()) method_52417(class_4844.method_54140(field_45028));
    }

    void method_52417(GameProfile profile) {
        this.profile = profile;
    }
}
