// Stand-in for the game's class_636 (the client's game mode controller): only the members the mod calls.
package net.minecraft;

public class class_636 {
    public Mode mode = Mode.SURVIVAL;

    public Mode method_2920() {
        return mode;
    }

    public void method_2918(class_1657 player, class_1297 target) {
        // A hand hit does one point of damage.
        if (target instanceof class_1309 l && !l.method_29504()) {
            l.hurt(1f);
            if (l.method_29504()) player.addXp(5);
        }
    }

    public enum Mode {
        SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
    }
}
