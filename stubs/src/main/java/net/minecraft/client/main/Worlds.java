// Stand-in host, not the game: the singleplayer saves. A world is saves/<folder>/level.dat, written
// plainly as key=value lines (name, seed, mode, time, lastPlayed, the player's place), and icon.png.
// Also the game servers named by the host's --server: joining one opens a plain multiplayer world.
package net.minecraft.client.main;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.class_1132;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_639;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;

public final class Worlds {
    public record Summary(String id, String name, long lastPlayed, String mode) {
    }

    // The servers named by --server ADDRESS[=NAME]: host:port to name.
    private static final Map<String, String> servers = new LinkedHashMap<>();

    private Worlds() {
    }

    public static void addServer(String spec) {
        String[] a = spec.split("=", 2);
        servers.put(key(class_639.method_2950(a[0].trim())), a.length > 1 ? a[1].trim() : a[0].trim());
    }

    // The name of the --server at this address, or null.
    public static String server(class_639 address) {
        return servers.get(key(address));
    }

    private static String key(class_639 a) {
        return a.host.toLowerCase() + ":" + a.port;
    }

    // Joining a --server: its world at the spawn, with the server info the caller connected with and
    // no integrated server.
    public static void joinServer(class_310 mc, class_642 info, String name) {
        mc.method_72099();
        enter(mc, null, info, new Properties());
        System.out.println("[host] joined the server " + name + " (" + info.field_3761 + ")");
    }

    static Path saves() {
        return class_310.method_1551().field_1697.toPath().resolve("saves");
    }

    // The saves, the last played first.
    public static List<Summary> list() {
        List<Summary> out = new ArrayList<>();
        try (Stream<Path> dirs = Files.isDirectory(saves()) ? Files.list(saves()) : Stream.empty()) {
            for (Path d : (Iterable<Path>) dirs::iterator) {
                Properties p = read(d.getFileName().toString());
                if (p != null) out.add(new Summary(d.getFileName().toString(), p.getProperty("name"),
                        Long.parseLong(p.getProperty("lastPlayed", "0")), p.getProperty("mode", "survival")));
            }
        } catch (IOException ignored) {
        }
        out.sort(Comparator.comparingLong(Summary::lastPlayed).reversed());
        return out;
    }

    // A new save named `name` in a folder of its own; returns the folder.
    public static String create(String name, String seed, String mode) throws IOException {
        String base = name.replaceAll("[^A-Za-z0-9 _-]", "_").trim(), id = base.isEmpty() ? "World" : base;
        for (int i = 1; Files.exists(saves().resolve(id)); i++) id = base + " (" + i + ")";
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("seed", seed.isEmpty() ? String.valueOf(new java.util.Random().nextLong()) : seed);
        p.setProperty("mode", mode);
        p.setProperty("time", "1000");
        write(id, p);
        return id;
    }

    // The script's join: the save with that folder or name, made when there is none.
    public static void join(class_310 mc, String name) throws IOException {
        for (Summary s : list()) {
            if (s.id().equals(name) || s.name().equals(name)) {
                open(mc, s.id());
                return;
            }
        }
        open(mc, create(name, "", "survival"));
    }

    public static boolean open(class_310 mc, String id) {
        Properties p = read(id);
        if (p == null) return false;
        mc.method_72099();
        class_1132 server = new class_1132(p.getProperty("name"));
        server.id = id;
        server.seed = p.getProperty("seed", "");
        server.mode = p.getProperty("mode", "survival");
        enter(mc, server, null, p);
        return true;
    }

    // Into a world: the client's world and local player from `p` (level.dat's keys, defaults when
    // absent), with the integrated server or the server info.
    private static void enter(class_310 mc, class_1132 server, class_642 info, Properties p) {
        class_638 world = new class_638();
        world.data.dayTime = Long.parseLong(p.getProperty("time", "1000"));
        class_746 player = new class_746();
        player.uuid = mc.account.method_44717();
        player.name = class_2561.method_43470(mc.account.method_1676());
        player.x = Double.parseDouble(p.getProperty("x", "0.5"));
        player.y = Double.parseDouble(p.getProperty("y", "64"));
        player.z = Double.parseDouble(p.getProperty("z", "0.5"));
        player.yRot = Float.parseFloat(p.getProperty("yaw", "0"));
        player.xRot = Float.parseFloat(p.getProperty("pitch", "0"));
        // What the player has at hand: worn iron armour and a speed potion's effect (1:30).
        for (String[] a : new String[][] {{"field_6169", "iron_helmet", "165"}, {"field_6174", "iron_chestplate", "240"}}) {
            class_1799 armour = new class_1799(class_1802.named(a[1]));
            armour.maxDamage = Integer.parseInt(a[2]);
            player.method_5673(class_1304.valueOf(a[0]), armour);
        }
        player.effects.add(new class_1293(new class_1293.Holder(new class_1293.Effect(class_2561.method_43470("Speed"))), 1, 1800));
        world.entities.add(player);
        mc.worldFrame.populate(world);
        mc.server = server;
        mc.currentServer = info;
        mc.field_1687 = world;
        mc.field_1724 = player;
        mc.cameraEntity = player;
        mc.field_1761 = new class_636();
        mc.field_1761.mode = class_636.Mode.valueOf(p.getProperty("mode", "survival").toUpperCase());
        mc.connection = new class_634();
        mc.connection.players.put(player.uuid, new class_640(mc.account.method_1676(), 0));
        mc.method_1507(null);
        save(mc);
        mc.messageHandler.method_44736(class_2561.method_43470(mc.account.method_1676() + " joined the game"), false);
    }

    public static void save(class_310 mc) {
        if (mc.server == null || mc.field_1724 == null) return;
        Properties p = read(mc.server.id);
        if (p == null) p = new Properties();
        class_746 pl = mc.field_1724;
        p.setProperty("time", String.valueOf(mc.field_1687.data.dayTime));
        p.setProperty("lastPlayed", String.valueOf(System.currentTimeMillis()));
        p.setProperty("x", String.valueOf(pl.x));
        p.setProperty("y", String.valueOf(pl.y));
        p.setProperty("z", String.valueOf(pl.z));
        p.setProperty("yaw", String.valueOf(pl.yRot));
        p.setProperty("pitch", String.valueOf(pl.xRot));
        try {
            write(mc.server.id, p);
        } catch (IOException e) {
            System.err.println("[host] couldn't save the world: " + e);
        }
    }

    // The world's icon: the middle of the frame, once.
    public static void icon(class_310 mc) {
        Path icon = saves().resolve(mc.server.id).resolve("icon.png");
        if (Files.exists(icon)) return;
        BufferedImage small = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        int s = Math.min(mc.frame.getWidth(), mc.frame.getHeight()), x = (mc.frame.getWidth() - s) / 2, y = (mc.frame.getHeight() - s) / 2;
        g.drawImage(mc.frame, 0, 0, 64, 64, x, y, x + s, y + s, null);
        g.dispose();
        try {
            ImageIO.write(small, "png", icon.toFile());
        } catch (IOException ignored) {
        }
    }

    private static Properties read(String id) {
        Path f = saves().resolve(id).resolve("level.dat");
        if (!Files.isRegularFile(f)) return null;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(f)) {
            p.load(r);
            return p.getProperty("name") == null ? null : p;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static void write(String id, Properties p) throws IOException {
        Files.createDirectories(saves().resolve(id));
        try (Writer w = Files.newBufferedWriter(saves().resolve(id).resolve("level.dat"))) {
            p.store(w, "level");
        }
    }
}
