package cz.norlanex.mod.core;

import java.util.ArrayDeque;

/** Mouse presses made in game (no screen open), for the cps and keystrokes HUD modules. */
public final class ClickTracker {
    private ClickTracker() {}

    private static final ArrayDeque<Long> LEFT = new ArrayDeque<>(), RIGHT = new ArrayDeque<>();

    /** GLFW button 0 is left, 1 is right; other buttons are not counted. */
    public static synchronized void click(int button) {
        if (button == 0) LEFT.add(System.currentTimeMillis());
        else if (button == 1) RIGHT.add(System.currentTimeMillis());
    }

    /** Presses of the button within the last second. */
    public static synchronized int cps(int button) {
        ArrayDeque<Long> q = button == 0 ? LEFT : RIGHT;
        long cut = System.currentTimeMillis() - 1000;
        while (!q.isEmpty() && q.peekFirst() < cut) q.pollFirst();
        return q.size();
    }
}
