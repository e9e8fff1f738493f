// Stand-in for the game's class_1059 (a texture atlas): only the members the mod calls.
package net.minecraft;

public class class_1059 {
    public final class_2960 location;
    public int animationTicks;

    public class_1059(class_2960 location) {
        this.location = location;
    }

    public class_2960 method_24106() {
        return location;
    }

    public void method_4612() {
        animationTicks++;
    }
}
