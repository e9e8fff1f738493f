// Stand-in for the game's class_2680 (a block state): only the members the mod calls.
package net.minecraft;

public class class_2680 {
    public static final class_2680 AIR = new class_2680(false);

    public final boolean solid;

    public class_2680(boolean solid) {
        this.solid = solid;
    }

    public boolean method_26216() {
        return solid;
    }
}
