// Stand-in for the game's class_10055 (a player's render state): only the members the mod calls.
package net.minecraft;

public class class_10055 {
    public int field_53528;
    public float field_53536, field_53537, field_53538, walk;
}
