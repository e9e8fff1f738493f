// Stand-in for the game's GameProfile (a player's id and name): only the members the mod calls.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    public final UUID id;
    public final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }
}
