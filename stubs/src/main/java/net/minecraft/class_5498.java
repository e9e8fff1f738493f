// Stand-in for the game's class_5498 (camera perspective): only the members the mod calls.
package net.minecraft;

public enum class_5498 {
    field_26664, field_26665, field_26666
}
