// Stand-in for the game's class_11683 (block breaking progress): only the members the mod calls.
package net.minecraft;

public final class class_11683 {
    private class_11683() {
    }

    public static class class_11792 {
    }
}
