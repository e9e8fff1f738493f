// Stand-in for the game's class_310 (the client): only the members the mod calls.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;

    public final class_315 field_1690;
    public final class_327 field_1772;
    public final File field_1697;
    public final Keyboard field_1774 = new Keyboard();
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
    public final Textures textures = new Textures();
    public final Sounds sounds = new Sounds();
    public final Account account = new Account(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()), "Player");
    public final class_9919 frameLimit = new class_9919();
    public final WorldOpener worlds = new WorldOpener();
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        field_1697 = new File(".");
        field_1690 = new class_315();
        field_1772 = new class_327();
        window = new class_1041(new class_323(), 0L, 854, 480);
        frame = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
    }

    public void method_1523(boolean advanceGameTime) {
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

    public Textures method_1531() {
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

    public void method_35698(File dir) {
    }

    public void method_72099() {
    }

    public void method_1592() {
        running = false;
    }

    public static class Keyboard {
        public String clipboard = "";

        public void method_1455(String text) {
            clipboard = text;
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

    public static class Textures {
        public final Map<class_2960, Object> byId = new HashMap<>();

        public void method_4616(class_2960 id, class_1043 texture) {
            byId.put(id, texture);
        }

        public void method_65876(class_2960 id, class_11405 texture) {
            byId.put(id, texture);
        }

        public void method_4615(class_2960 id) {
            byId.remove(id);
        }
    }

    public static class Sounds {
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

    public static class WorldOpener {
        public void method_57784(String id, Runnable onCancel) {
        }
    }
}
