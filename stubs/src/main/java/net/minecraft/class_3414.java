// Stand-in for the game's class_3414 (a sound event): only the members the mod calls.
package net.minecraft;

public class class_3414 {
    public final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = id;
    }
}
