// Stand-in for the game's class_310 (the client): the members the mod calls, screen switching, the
// client tick, a frame per tick (the world, the HUD, the screen, the loading overlay), keyboard input,
// leaving a world and stopping. The loader's events fire through LoaderHooks.
package net.minecraft;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.imageio.ImageIO;
import net.minecraft.client.main.LoaderHooks;
import net.minecraft.client.main.WorldFrame;
import net.minecraft.client.main.Worlds;

public class class_310 {
    private static class_310 instance;

    public final class_315 field_1690;
    public final class_327 field_1772;
    public final File field_1697;
    public final Keyboard field_1774 = new Keyboard();
    public final class_312 mouse = new class_312(this);
    public final WorldFrame worldFrame = new WorldFrame();
    public final class_329 inGameHud = new class_329();
    public final class_7594 messageHandler = new class_7594();
    public class_425 overlay;
    public int ticks, fps;
    private int frames;
    private long fpsSince = System.nanoTime();
    public final LevelView field_1769 = new LevelView();
    public final DebugState field_61504 = new DebugState();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_634 connection;
    public class_1132 server;
    public class_642 currentServer;
    public class_1297 cameraEntity;
    public class_1041 window;
    public BufferedImage frame;
    public boolean focused = true;
    public boolean running = true;
    public final class_1060 textures = new class_1060();
    public final Sounds sounds = new Sounds();
    public final Account account = new Account(class_4844.method_54140("Player").id, "Player");
    public final class_9919 frameLimit = new class_9919();
    public final WorldOpener worlds = new WorldOpener();
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        this(new File("."), null);
    }

    // The running client: its game directory and window (null: a window of no screen, as in tests).
    public class_310(File gameDir, class_1041 window) {
        instance = this;
        field_1697 = gameDir;
        LoaderHooks.startMods.run();
        field_1690 = new class_315();
        field_1772 = new class_327();
        this.window = window != null ? window : new class_1041(new class_323(), 0L, 854, 480);
        frame = new BufferedImage(this.window.method_4489(), this.window.method_4506(), BufferedImage.TYPE_INT_ARGB);
        field_1690.method_42447().onChange = on -> this.window.fullscreen(on);
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * A null screen with no world open stays null here until the next tick brings the title
     * screen; the game opens the title screen at once.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        class_304.releaseAll();
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public void method_1574() {
        ticks++;
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        // Out of a world with no screen open the title screen comes back.
        if (field_1755 == null && field_1687 == null) method_1507(new class_442());
        if (field_1755 == null && field_1724 != null) keyMappings();
        if (field_1755 != null) field_1755.method_25393();
        if (field_1687 != null) worldFrame.tick(this);
        LoaderHooks.endTick.accept(this);
    }

    private void keyMappings() {
        class_315 o = field_1690;
        while (o.perspective.method_1436()) o.method_31043(class_5498.values()[(o.method_31044().ordinal() + 1) % 3]);
        for (int i = 0; i < 9; i++) while (o.hotbar[i].method_1436()) field_1724.selected = i;
        while (o.field_1886.method_1436()) {
            class_1297 t = target();
            if (t != null) field_1761.method_2918(field_1724, t);
        }
        while (o.field_1904.method_1436()) {
            // Nothing in the world to use.
        }
    }

    // The entity the crosshair is on, within 3 blocks.
    private class_1297 target() {
        // Samples the look ray every 0.1 blocks and returns the first entity in list order whose
        // box holds a sample, not the nearest, and blocks never stop the ray, unlike the game's
        // raycast.
        class_746 p = field_1724;
        double yaw = Math.toRadians(p.yRot), pitch = Math.toRadians(p.xRot);
        double lx = -Math.sin(yaw) * Math.cos(pitch), ly = -Math.sin(pitch), lz = Math.cos(yaw) * Math.cos(pitch);
        class_243 eye = p.method_33571();
        for (class_1297 e : field_1687.entities) {
            if (e == p) continue;
            class_238 b = e.method_5829();
            for (double d = 0; d <= 3; d += 0.1) {
                double x = eye.field_1352 + lx * d, y = eye.field_1351 + ly * d, z = eye.field_1350 + lz * d;
                if (x >= b.field_1323 && x <= b.field_1320 && y >= b.field_1322 && y <= b.field_1325 && z >= b.field_1321 && z <= b.field_1324)
                    return e;
            }
        }
        return null;
    }

    public void method_1523(boolean advanceGameTime) {
        window.poll();
        mouse.method_1606(System.nanoTime() / 1e9);
        if (frame.getWidth() != window.method_4489() || frame.getHeight() != window.method_4506()) {
            frame = new BufferedImage(window.method_4489(), window.method_4506(), BufferedImage.TYPE_INT_ARGB);
            if (field_1755 != null) field_1755.method_25423(this, window.method_4486(), window.method_4502());
        }
        Graphics2D clear = frame.createGraphics();
        clear.clearRect(0, 0, frame.getWidth(), frame.getHeight());
        clear.dispose();
        class_332 g = new class_332(frame, window.method_4495());
        int mx = (int) mouse.guiX(), my = (int) mouse.guiY();
        if (field_1687 != null) {
            worldFrame.render(this, g);
            inGameHud.method_1753(g, class_9779.FRAME);
            worldFrame.debug(this, g);
        }
        // While the loading overlay shows, it draws the screen itself (only as it fades).
        if (field_1755 != null && overlay == null) field_1755.method_47413(g, mx, my, 1f);
        if (overlay != null) overlay.method_25394(g, mx, my, 1f);
        frames++;
        long now = System.nanoTime();
        if (now - fpsSince >= 1_000_000_000L) {
            fps = (int) (frames * 1_000_000_000L / (now - fpsSince));
            frames = 0;
            fpsSince = now;
        }
    }

    public void screenshot() {
        class_318.method_1663(frame, img -> {
            try (img) {
                File dir = new File(field_1697, "screenshots");
                dir.mkdirs();
                // A second shot in the same second gets _2, _3…, as the game names them.
                String name = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
                File out = new File(dir, name + ".png");
                for (int i = 2; out.exists(); i++) out = new File(dir, name + "_" + i + ".png");
                ImageIO.write(img.image, "png", out);
                inGameHud.chat(class_2561.method_43470("Saved screenshot as " + out.getName()));
            } catch (Exception e) {
                inGameHud.chat(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
            }
        });
    }

    // The game stopping: the loader's event, then the world is saved and left, then the window closes.
    public void close() {
        LoaderHooks.stopping.accept(this);
        method_72099();
        window.close();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_1132 method_1576() {
        return server;
    }

    public boolean method_1496() {
        return server != null;
    }

    public class_642 method_1558() {
        return currentServer;
    }

    public class_634 method_1562() {
        return connection;
    }

    public class_1297 method_1560() {
        return cameraEntity;
    }

    public boolean method_1569() {
        return focused;
    }

    public class_1041 method_22683() {
        return window;
    }

    public BufferedImage method_1522() {
        return frame;
    }

    public class_1060 method_1531() {
        return textures;
    }

    public Sounds method_1483() {
        return sounds;
    }

    public Account method_1548() {
        return account;
    }

    public class_9919 method_61964() {
        return frameLimit;
    }

    public WorldOpener method_41735() {
        return worlds;
    }

    // The panorama: the world part of the frame, square and with no hand or HUD, for each of the six
    // faces (the four sides a quarter turn apart, then up and down), as <dir>/screenshots/panorama_<i>.png.
    public void method_35698(File dir) {
        if (field_1687 == null) return;
        float yaw = field_1724.yRot, pitch = field_1724.xRot;
        boolean hideGui = field_1690.field_1842;
        File out = new File(dir, "screenshots");
        out.mkdirs();
        try {
            field_1690.field_1842 = true;
            for (int i = 0; i < 6; i++) {
                field_1724.yRot = yaw + (i < 4 ? i * 90 : 0);
                field_1724.xRot = i == 4 ? -90 : i == 5 ? 90 : 0;
                BufferedImage face = new BufferedImage(frame.getHeight(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
                worldFrame.render(this, new class_332(face, window.method_4495()));
                ImageIO.write(face, "png", new File(out, "panorama_" + i + ".png"));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        } finally {
            field_1724.yRot = yaw;
            field_1724.xRot = pitch;
            field_1690.field_1842 = hideGui;
        }
    }

    public void method_72099() {
        if (field_1687 == null) return;
        Worlds.save(this);
        if (server != null) server.close();
        field_1687 = null;
        field_1724 = null;
        cameraEntity = null;
        connection = null;
        server = null;
        currentServer = null;
        field_1761 = null;
        method_1507(new class_442());
    }

    public void method_1592() {
        running = false;
    }

    public class Keyboard {
        public String clipboard = "";
        public int mods;

        public void method_1455(String text) {
            clipboard = text;
        }

        // A key going down or up: to the open screen (then the loader's after-key-press), else the game.
        public void key(int key, boolean down) {
            // Super, which GLFW reports as bit 8, never sets a bit here.
            int bit = key == 340 || key == 344 ? 1 : key == 341 || key == 345 ? 2 : key == 342 || key == 346 ? 4 : 0;
            mods = down ? mods | bit : mods & ~bit;
            class_11908 e = new class_11908(key, 0, mods);
            class_437 s = field_1755;
            if (!down) {
                // A release never reaches the open screen here, unlike the game, which passes
                // releases to it.
                class_304.set(false, key, false);
                return;
            }
            // With a screen open, a press goes only to the screen here, so the screenshot and
            // fullscreen keys do nothing in menus; the game checks those keys first.
            if (s != null) {
                s.method_25404(e);
                LoaderHooks.afterKeyPress.accept(s, e);
                return;
            }
            switch (key) {
                case 256 -> method_1507(new class_433(true));
                case 290 -> field_1690.field_1842 = !field_1690.field_1842;
                case 292 -> field_61504.open = !field_61504.open;
                // F11 is fixed here, where the game reads the fullscreen key mapping, which can be
                // rebound.
                case 300 -> field_1690.method_42447().method_41748(!field_1690.method_42447().method_41753());
                default -> {
                    class_304.set(false, key, true);
                    if (field_1690.field_1835.method_1417(e)) screenshot();
                }
            }
        }

        public void chars(String text) {
            text.codePoints().forEach(c -> {
                if (field_1755 != null) field_1755.method_25400(new class_11905(c, mods));
            });
        }
    }

    public static class LevelView {
        public int renderedSections;

        public int method_3246() {
            return renderedSections;
        }
    }

    public static class DebugState {
        public boolean open;

        public boolean method_72776() {
            return open;
        }
    }

    public static class Sounds {
        /**
         * Plays nothing, because this body is empty, unlike the game's sound manager.
         */
        public void method_4873(class_1109 sound) {
        }
    }

    public static class Account {
        public final UUID id;
        public final String name;

        public Account(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        public UUID method_44717() {
            return id;
        }

        public String method_1676() {
            return name;
        }
    }

    public class WorldOpener {
        public void method_57784(String id, Runnable onCancel) {
            if (!Worlds.open(class_310.this, id)) onCancel.run();
        }
    }
}
