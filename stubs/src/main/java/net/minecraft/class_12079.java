// Stand-in for the game's class_12079 (texture assets of a skin): only the members the mod calls.
package net.minecraft;

public final class class_12079 {
    private class_12079() {
    }

    public interface class_12081 {
    }

    public record class_10726(class_2960 id) implements class_12081 {
    }
}
