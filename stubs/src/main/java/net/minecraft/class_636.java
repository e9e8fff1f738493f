// Stand-in for the game's class_636 (the client's game mode controller): only the members the mod calls.
package net.minecraft;

public class class_636 {
    public Mode mode = Mode.SURVIVAL;
    private boolean hunter;

    public Mode method_2920() {
        return mode;
    }

    public void method_2918(class_1657 player, class_1297 target) {
        // A hand hit does one point of damage. The first kill in the world makes the advancement
        // Monster Hunter, which the server announces in the chat as a system message.
        if (target instanceof class_1309 l && !l.method_29504()) {
            l.hurt(1f);
            if (l.method_29504()) {
                player.addXp(5);
                if (!hunter) {
                    hunter = true;
                    class_310.method_1551().messageHandler.method_44736(class_2561.method_43469("chat.type.advancement.task",
                            player.method_5476(), class_2561.method_43470("[Monster Hunter]")), false);
                }
            }
        }
    }

    public enum Mode {
        SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
    }
}
