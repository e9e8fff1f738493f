// Stand-in for the game's class_636 (the client's game mode controller): only the members the mod calls.
package net.minecraft;

public class class_636 {
    public Mode mode = Mode.SURVIVAL;

    public Mode method_2920() {
        return mode;
    }

    public void method_2918(class_1657 player, class_1297 target) {
    }

    public enum Mode {
        SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
    }
}
