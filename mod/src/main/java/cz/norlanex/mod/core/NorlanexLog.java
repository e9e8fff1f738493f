package cz.norlanex.mod.core;

/** The mod's log lines, on standard output; safe from any thread. */
public final class NorlanexLog {
    private NorlanexLog() {}

    public static void info(String msg) {
        System.out.println("[Norlanex] " + msg);
    }

    public static void warn(String msg) {
        System.out.println("[Norlanex/WARN] " + msg);
    }
}
