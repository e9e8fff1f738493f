/*
 * Stand-in host (not a real mod loader): the launcher that loads the mod on the game stand-ins,
 * as Fabric, NeoForge or Forge would, and then starts the game.
 */
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import standin.bridge.BridgeServer;
import standin.web.WebStandIn;

/**
 * {@code Launcher MOD GAMEDIR [--loader fabric|neoforge|forge] [--bridge[=SEED]] [--web[=DATA]] [GAME ARGS...]}:
 * MOD is the mod's jar or classes directory. --bridge and --web start the replacements of the
 * Norlanex Client app's bridge and of the web services first. Reads the mod's metadata, boots
 * Mixin with its mixin configs and hands over to the game ({@link #GAME_MAIN}), which starts the mod
 * (Fabric: the {@code client} entrypoints; NeoForge/Forge: the {@code @Mod} class) as it builds its client.
 */
public final class Launcher {
    /** The game's start: {@code main(String[])} of this class, given the GAME ARGS. */
    public static final String GAME_MAIN = "net.minecraft.client.main.Main";

    /** Each loader and the package its own classes live in; the other loaders' packages are hidden. */
    private static final Map<String, String> LOADERS = Map.of(
            "fabric", "net.fabricmc.", "neoforge", "net.neoforged.", "forge", "net.minecraftforge.");

    // What the loader stand-ins answer for the running game; set before any game or mod class loads.
    /** The game directory (its {@code config} directory is inside). */
    public static volatile Path gameDir = Path.of("").toAbsolutePath();
    /** The running loader: fabric, neoforge or forge. */
    public static volatile String loader = "fabric";
    /** Loaded mods: id to version. */
    public static final Map<String, String> mods = new LinkedHashMap<>();
    // The outside programs' replacements started beside the game (--bridge, --web), or null.
    public static volatile BridgeServer bridge;
    public static volatile WebStandIn web;
    private static String bridgeSeed, webData;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Launcher MOD GAMEDIR [--loader fabric|neoforge|forge] [--bridge[=SEED]]"
                    + " [--web[=DATA]] [GAME ARGS...]");
            System.exit(2);
        }
        int rest = 2;
        String kind = "fabric";
        for (; rest < args.length; rest++) {
            String a = args[rest];
            if (a.equals("--loader") && rest + 1 < args.length) kind = args[++rest];
            else if (a.startsWith("--bridge")) bridgeSeed = a.substring(8).replaceFirst("^=", "");
            else if (a.startsWith("--web")) webData = a.substring(5).replaceFirst("^=", "");
            else break;
        }
        launch(Path.of(args[0]).toAbsolutePath(), Path.of(args[1]).toAbsolutePath(), kind,
                Arrays.copyOfRange(args, rest, args.length));
    }

    static void launch(Path mod, Path game, String kind, String[] gameArgs) throws Exception {
        if (!LOADERS.containsKey(kind)) throw new IllegalArgumentException("unknown loader " + kind);
        gameDir = game;
        loader = kind;
        Files.createDirectories(game.resolve("config"));
        // The mod reads the bridge's config and the web settings as it starts: these start first.
        if (bridgeSeed != null) bridge = BridgeServer.start(game, bridgeSeed.isEmpty() ? null : Path.of(bridgeSeed));
        if (webData != null) {
            web = WebStandIn.start(webData.isEmpty() ? null : Path.of(webData), 0);
            web.properties().forEach(System::setProperty);
        }
        List<String> hidden = new ArrayList<>(LOADERS.values());
        hidden.remove(LOADERS.get(kind));
        GameLoader l = new GameLoader(mod.toUri().toURL(), hidden);
        Thread.currentThread().setContextClassLoader(l);

        List<String> configs = new ArrayList<>(), entrypoints = new ArrayList<>();
        String id;
        if (kind.equals("fabric")) {
            JsonObject meta = JsonParser.parseString(text(l, "fabric.mod.json")).getAsJsonObject();
            id = meta.get("id").getAsString();
            mods.put(id, meta.get("version").getAsString());
            for (JsonElement e : array(meta, "mixins")) configs.add(value(e, "config"));
            for (JsonElement e : array(meta.getAsJsonObject("entrypoints"), "client")) entrypoints.add(value(e, "value"));
        } else {
            String toml = text(l, kind.equals("neoforge") ? "META-INF/neoforge.mods.toml" : "META-INF/mods.toml");
            id = toml(toml, "modId").get(0);
            mods.put(id, toml(toml, "version").stream().findFirst().orElse(""));
            configs.addAll(toml(toml, "config"));
        }

        l.transformer = HostService.boot(l, configs);

        // The mod's classes to build: Fabric's client entrypoints, else the @Mod classes.
        List<String> classes = kind.equals("fabric") ? entrypoints
                : annotated(mod, "L" + LOADERS.get(kind).replace('.', '/') + "fml/common/Mod;", id);
        Runnable start = () -> {
            try {
                for (String c : classes) {
                    Object o = l.loadClass(c).getConstructor().newInstance();
                    if (kind.equals("fabric")) l.loadClass("net.fabricmc.api.ClientModInitializer").getMethod("onInitializeClient").invoke(o);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("starting " + id, e);
            }
        };

        Class<?> main;
        try {
            main = l.loadClass(GAME_MAIN);
        } catch (ClassNotFoundException e) {
            start.run();
            System.out.println("[host] " + id + " started; no game runtime (" + GAME_MAIN + ") to hand over to");
            return;
        }
        // As the real loaders do, the mod starts while the game builds its client.
        l.loadClass("net.minecraft.client.main.LoaderHooks").getField("startMods").set(null, start);
        main.getMethod("main", String[].class).invoke(null, (Object) gameArgs);
    }

    private static String text(GameLoader l, String name) throws IOException {
        URL u = l.findResource(name);
        if (u == null) throw new IOException("the mod has no " + name);
        try (InputStream in = u.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** A metadata entry given either as a string or as an object holding it under {@code key}. */
    private static String value(JsonElement e, String key) {
        return e.isJsonObject() ? e.getAsJsonObject().get(key).getAsString() : e.getAsString();
    }

    /** Every quoted value of {@code key = "..."} in a mods.toml, in order. */
    private static List<String> toml(String toml, String key) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    /** The mod's classes carrying the annotation {@code desc} with value {@code id}. */
    private static List<String> annotated(Path mod, String desc, String id) throws IOException {
        Path root = Files.isDirectory(mod) ? mod : FileSystems.newFileSystem(mod).getPath("/");
        List<String> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader r = new ClassReader(Files.readAllBytes(p));
                r.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String d, boolean visible) {
                        return !d.equals(desc) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object v) {
                                if (name.equals("value") && v.equals(id)) out.add(r.getClassName().replace('/', '.'));
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        return out;
    }
}
