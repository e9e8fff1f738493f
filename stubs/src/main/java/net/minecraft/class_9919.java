// Stand-in for the game's class_9919 (the frame-rate limiter): only the members the mod calls.
package net.minecraft;

public class class_9919 {
    public class_10601 state = class_10601.field_55843;

    public class_10601 method_66514() {
        return state;
    }

    public enum class_10601 {
        field_55843
    }
}
