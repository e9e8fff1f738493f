// Stand-in for the game's class_7920 (a player model type): only the members the mod calls.
package net.minecraft;

public enum class_7920 {
    field_41122, field_41123
}
