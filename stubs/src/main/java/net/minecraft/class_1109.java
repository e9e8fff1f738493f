// Stand-in for the game's class_1109 (a sound to play): only the members the mod calls.
package net.minecraft;

public class class_1109 {
    public final class_3414 sound;
    public final float volume, pitch;

    private class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }
}
