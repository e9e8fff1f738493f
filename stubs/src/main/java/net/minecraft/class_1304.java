// Stand-in for the game's class_1304 (an equipment slot): only the members the mod calls.
package net.minecraft;

public enum class_1304 {
    field_6169, field_6174, field_6172, field_6166
}
