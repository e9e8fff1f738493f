// Stand-in for the game's class_4844 (UUID helpers): only the members the mod calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class class_4844 {
    private class_4844() {
    }

    public static GameProfile method_54140(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
