// Stand-in for the game's class_1937 (a world): only the members the mod calls.
package net.minecraft;

public class class_1937 {
    public final boolean clientSide;
    public float rain, thunder;

    public class_1937(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean method_8608() {
        return clientSide;
    }

    public float method_8430(float partial) {
        return rain;
    }

    public float method_8478(float partial) {
        return thunder;
    }
}
