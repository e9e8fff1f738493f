// Stand-in host, not the game: the game's start, handed over by standin.host.Launcher; building the
// client starts the mod (LoaderHooks.startMods).
// Args: [--script FILE] [--size WxH] [--server ADDRESS[=NAME]]... (servers the game can join, see
// Worlds.joinServer). Starts Xvfb when there is no DISPLAY, opens the window and the client, then
// runs the input script (FILE, else stdin; its words are in the README) on this thread, named as the
// game's "Render thread". Words run as fast as the game steps; waiting for input, or past the script's
// end while the mod's UI self-test runs, the game ticks 20 times a second. Each tick is followed by
// one frame.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import net.minecraft.class_11910;
import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_425;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.JNI;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.linux.DynamicLinkLoader;
import standin.host.Launcher;

public final class Main {
    private static final String END = "\0end";
    private final class_310 mc;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final Path uiTest = System.getenv("NORLANEX_UI_TEST") == null ? null : Path.of(System.getenv("NORLANEX_UI_TEST"));
    private long next = System.nanoTime(), uiTestSeen;
    private int idle;

    private Main(class_310 mc) {
        this.mc = mc;
    }

    public static void main(String[] args) {
        try {
            run(args);
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        String script = null;
        int w = 854, h = 480;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--script")) script = args[i + 1];
            else if (args[i].equals("--size")) {
                String[] s = args[i + 1].split("x");
                w = Integer.parseInt(s[0]);
                h = Integer.parseInt(s[1]);
            } else if (args[i].equals("--server")) Worlds.addServer(args[i + 1]);
            else throw new IllegalArgumentException("unknown option " + args[i]);
        }
        Thread.currentThread().setName("Render thread");
        System.setProperty("java.awt.headless", "true");
        display();
        try {
            Class.forName("net.fabricmc.fabric.impl.HostEvents").getMethod("install").invoke(null);
        } catch (ClassNotFoundException notFabric) {
            // Another loader runs: its hooks are its own.
        }
        class_310 mc = new class_310(Launcher.gameDir.toFile(), class_1041.open(w, h, "Minecraft (stand-in host)"));
        // The loading overlay: loading takes the first second of ticks; the overlay then fades out.
        mc.overlay = new class_425(() -> Math.min(1, mc.ticks / 20.0), () -> mc.overlay = null, false);
        mc.method_1507(null);
        Main m = new Main(mc);
        String file = script;
        Thread reader = new Thread(() -> m.read(file), "script");
        reader.setDaemon(true);
        reader.start();
        m.loop();
        mc.close();
        System.out.println("[host] stopped at tick " + mc.ticks);
    }

    private void read(String script) {
        try (BufferedReader r = script == null ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Path.of(script))) {
            for (String l; (l = r.readLine()) != null; ) if (!l.isBlank() && !l.strip().startsWith("#")) lines.add(l.strip());
        } catch (Exception e) {
            System.err.println("[host] script: " + e);
        }
        lines.add(END);
    }

    private void loop() throws Exception {
        boolean ended = false;
        // The game loads before the script's first word, as a player waits for it.
        while (mc.overlay != null && mc.running) step(true);
        while (mc.running) {
            String line = lines.poll();
            if (line == null && !ended) line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                if (ended && selfTestDone()) break;
                step(true);
            } else if (line.equals(END)) {
                ended = true;
            } else {
                System.out.println("[" + mc.ticks + "] " + line);
                try {
                    word(line);
                } catch (NumberFormatException | IndexOutOfBoundsException | NoSuchFieldException e) {
                    System.out.println("bad word: " + line + " (" + e + ")");
                }
            }
        }
    }

    // One tick and one frame; `paced`: no sooner than 50 ms after the last paced one.
    private void step(boolean paced) throws InterruptedException {
        if (paced) {
            long wait = next - System.nanoTime();
            if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
            next = Math.max(next + 50_000_000L, System.nanoTime() - 50_000_000L);
        }
        mc.method_1574();
        mc.method_1523(true);
    }

    // Past the script's end: over at once, or, while the UI self-test runs, once it has written no new
    // shot for 30 seconds of ticks.
    private boolean selfTestDone() {
        if (uiTest == null) return true;
        File[] shots = uiTest.toFile().listFiles();
        long newest = 0;
        for (File f : shots == null ? new File[0] : shots) newest = Math.max(newest, f.lastModified());
        if (newest != uiTestSeen) {
            uiTestSeen = newest;
            idle = 0;
        }
        return ++idle > 600;
    }

    private void word(String line) throws Exception {
        String[] a = line.split("\\s+");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        long win = mc.window.handle();
        switch (a[0]) {
            case "wait" -> {
                for (int n = Integer.parseInt(a[1]); n > 0 && mc.running; n--) step(false);
            }
            case "press" -> {
                // Down for one game step, as a player's press is.
                mc.field_1774.key(key(a[1]), true);
                step(false);
                mc.field_1774.key(key(a[1]), false);
            }
            case "hold" -> mc.field_1774.key(key(a[1]), true);
            case "release" -> mc.field_1774.key(key(a[1]), false);
            case "click" -> {
                class_11910 b = new class_11910(a.length > 3 ? button(a[3]) : 0, 0);
                // A player's cursor rests on the point before the press: one frame draws it there.
                if (mc.field_1755 != null) {
                    mc.mouse.pos(d(a[1]), d(a[2]));
                    mc.method_1523(true);
                }
                mc.mouse.method_1601(win, b, 1);
                mc.mouse.method_1601(win, b, 0);
            }
            case "drag" -> {
                mc.mouse.pos(d(a[1]), d(a[2]));
                mc.method_1523(true);
                mc.mouse.method_1601(win, new class_11910(0, 0), 1);
                for (int i = 1; i <= 8; i++) {
                    mc.mouse.pos(d(a[1]) + (d(a[3]) - d(a[1])) * i / 8, d(a[2]) + (d(a[4]) - d(a[2])) * i / 8);
                    step(false);
                }
                mc.mouse.method_1601(win, new class_11910(0, 0), 0);
            }
            case "scroll" -> {
                if (mc.field_1755 != null) mc.mouse.pos(d(a[1]), d(a[2]));
                mc.mouse.method_1598(win, 0, d(a[3]));
            }
            case "move" -> mc.mouse.pos(mc.mouse.x + d(a[1]), mc.mouse.y + d(a[2]));
            case "type" -> mc.field_1774.chars(rest);
            case "message" -> mc.messageHandler.method_44736(class_2561.method_43470(rest), false);
            case "join" -> Worlds.join(mc, rest.isEmpty() ? "New World" : rest);
            case "leave" -> mc.method_72099();
            case "shot" -> {
                Path out = Path.of(rest).toAbsolutePath();
                if (out.getParent() != null) Files.createDirectories(out.getParent());
                ImageIO.write(mc.frame, "png", out.toFile());
            }
            case "frame" -> System.out.println(mc.field_1687 == null ? "frame: not in a world" : "frame " + mc.worldFrame.line());
            case "app" -> System.out.println(Launcher.bridge == null ? "app: no bridge (start with --bridge)" : "app " + Launcher.bridge.control(rest));
            case "quit" -> mc.method_1592();
            default -> System.out.println("unknown word: " + a[0]);
        }
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static int key(String name) throws ReflectiveOperationException {
        return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
    }

    private static int button(String name) {
        return switch (name.toUpperCase()) {
            case "LEFT" -> 0;
            case "RIGHT" -> 1;
            case "MIDDLE" -> 2;
            default -> Integer.parseInt(name);
        };
    }

    // No DISPLAY on Linux: starts Xvfb on a free display and points this process (GLFW) at it.
    private static void display() throws Exception {
        String d = System.getenv("DISPLAY");
        if (d != null && !d.isEmpty() || !System.getProperty("os.name").toLowerCase().contains("linux")) return;
        for (int n = 90; n < 110; n++) {
            if (new File("/tmp/.X" + n + "-lock").exists() || new File("/tmp/.X11-unix/X" + n).exists()) continue;
            Process x;
            try {
                x = new ProcessBuilder("Xvfb", ":" + n, "-screen", "0", "1920x1080x24", "-nolisten", "tcp")
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("no DISPLAY and no Xvfb (install the xvfb package)", e);
            }
            for (int i = 0; i < 100 && x.isAlive() && !new File("/tmp/.X11-unix/X" + n).exists(); i++) Thread.sleep(50);
            if (!x.isAlive()) continue;
            Runtime.getRuntime().addShutdownHook(new Thread(x::destroy));
            long libc = DynamicLinkLoader.dlopen("libc.so.6", DynamicLinkLoader.RTLD_LAZY);
            try (MemoryStack s = MemoryStack.stackPush()) {
                JNI.invokePPI(MemoryUtil.memAddress(s.UTF8("DISPLAY")), MemoryUtil.memAddress(s.UTF8(":" + n)), 1, DynamicLinkLoader.dlsym(libc, "setenv"));
            }
            System.out.println("[host] no DISPLAY: started Xvfb :" + n);
            return;
        }
        throw new IllegalStateException("no DISPLAY and Xvfb would not start");
    }
}
