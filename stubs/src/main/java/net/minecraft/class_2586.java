// Stand-in for the game's class_2586 (a block entity): only the members the mod calls.
package net.minecraft;

public class class_2586 {
    public final class_2338 pos;

    public class_2586(class_2338 pos) {
        this.pos = pos;
    }

    public class_2338 method_11016() {
        return pos;
    }
}
