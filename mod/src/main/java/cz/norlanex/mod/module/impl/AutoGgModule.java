package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;

import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_634;

/** Says "gg" in chat when a server message announces the end of a game. */
public class AutoGgModule extends Module {
    /** Lower-case parts of the usual end-of-game lines. */
    private static final String[] GAME_OVER = {"winner", "1st killer", "victory", "you won", "game over"};
    /** One game end prints several such lines: one "gg" in this window. */
    private static final long QUIET_MS = 5000;
    private long lastSent = -QUIET_MS;

    public AutoGgModule() {
        super("auto_gg", "Auto GG", false);
    }

    public void onGameMessage(String message) {
        if (!enabled()) return;
        String lower = message.toLowerCase(Locale.ROOT);
        for (String end : GAME_OVER) {
            if (!lower.contains(end)) continue;
            class_634 net = class_310.method_1551().method_1562();
            long now = System.currentTimeMillis();
            if (net == null || now - lastSent < QUIET_MS) return;
            lastSent = now;
            net.method_45729("gg");
            return;
        }
    }
}
