// Stand-in for the game's class_5321 (a registry key): only the members the mod calls.
package net.minecraft;

public class class_5321<T> {
    public final class_2960 location;

    public class_5321(class_2960 location) {
        this.location = location;
    }

    public class_2960 method_29177() {
        return location;
    }
}
