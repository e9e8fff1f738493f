// Stand-in for the game's class_11405 (a texture loaded by id): only the members the mod calls.
package net.minecraft;

public class class_11405 {
    public final class_2960 id;

    public class_11405(class_2960 id) {
        this.id = id;
    }
}
