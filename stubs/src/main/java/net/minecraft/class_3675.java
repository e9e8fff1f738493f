// Stand-in for the game's class_3675 (input constants): only the members the mod calls.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668, MOUSE
    }
}
