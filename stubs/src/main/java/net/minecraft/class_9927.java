// Stand-in for the game's class_9927 (an inactivity frame-rate option value): only the members the mod calls.
package net.minecraft;

public enum class_9927 {
    field_52743
}
