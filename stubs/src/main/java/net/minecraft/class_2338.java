// Stand-in for the game's class_2338 (a block position): only the members the mod calls.
package net.minecraft;

/**
 * Lacking the game's equals and hashCode, same coordinates don't make equal positions.
 */
public class class_2338 {
    protected int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public String method_23854() {
        return x + ", " + y + ", " + z;
    }

    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
