/*
 * Periodically lowers the priority of threads matching certain name prefixes while the performance
 * module's smart-threads setting is on, and returns them to normal once it goes off. tick runs at
 * most once every 4 seconds. applied remembers the last state, so an off setting is pushed only
 * once.
 */
package cz.norlanex.mod.core;

import cz.norlanex.mod.module.ModuleManager;

public final class ThreadTuner {

    public static final int BACKGROUND = 4;

    public static final int NORMAL = Thread.NORM_PRIORITY;

    private static long nextRun;
    private static boolean applied;

    private ThreadTuner() {
    }

    public static void tick() {
        long now = System.currentTimeMillis();
        if (now < nextRun) return;
        nextRun = now + 4000;

        var m = ModuleManager.PERFORMANCE;
        boolean on = m != null && m.enabled() && m.smartThreads();
        // Once turned off, apply one last time to restore normal priorities
        if (!on && !applied) return;

        apply(on);
        applied = on;
    }

    private static void apply(boolean on) {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) root = root.getParent();
        // Sixteen spare slots absorb threads started after activeCount; enumerate silently drops
        // any that do not fit.
        Thread[] all = new Thread[root.activeCount() + 16];
        int n = root.enumerate(all, true);
        for (int i = 0; i < n; i++) {
            Thread t = all[i];
            if (t == null || !t.isAlive()) continue;
            int want = priorityFor(t.getName(), on);
            if (want > 0 && t.getPriority() != want) {
                try {
                    t.setPriority(want);
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
        }
    }

    /**
     * Returns the wanted priority, or 0 to leave the thread alone. "Render thread" always gets
     * NORMAL (5), and the three prefixes get BACKGROUND (4) when on, NORMAL otherwise.
     */
    static int priorityFor(String name, boolean on) {
        if (name.equals("Render thread")) return NORMAL;
        if (name.startsWith("Chunk Render Task Executor")
                || name.startsWith("Sodium")
                || name.startsWith("C2ME")) {
            return on ? BACKGROUND : NORMAL;
        }
        return 0;
    }
}
