package cz.norlanex.mod.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.norlanex.mod.HostRun;
import cz.norlanex.mod.compat.LoaderKeys;
import cz.norlanex.mod.compat.LoaderScreens;
import cz.norlanex.mod.core.Loader;
import cz.norlanex.mod.neomixin.OptionsAccessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_315;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.host.Launcher;

/** The mod on NeoForge and Forge: its start in the stand-in host, and the parts standing in for Fabric's API. */
class ForgeFamilyTest {

    /**
     * The config read as the @Mod class is built, the cape that the bridge replacement says is worn on
     * the first frame in a world, a held key acting tick after tick, the mod's HUD over the game's (a
     * HUD module, a toast, Clean HUD hiding the hotbar and the experience bar, not the chat), a game message reaching Auto GG, the config
     * saved on stop.
     */
    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void theModStartsTicksDrawsItsHudAndSavesOnStop(String loader) throws Exception {
        Path game = Files.createTempDirectory("norlanex-" + loader);
        Path config = Files.createDirectories(game.resolve("config")).resolve("norlanex.json");
        Files.writeString(config, "{\"fullbright\": {\"enabled\": true}, \"fps\": {\"enabled\": true}, \"auto_gg\": {\"enabled\": true}}");
        // A screenshot for the save key (N) to favourite, with its toast.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png",
                Files.createDirectories(game.resolve("screenshots")).resolve("2026-01-01_10.00.00.png").toFile());
        Path hud = game.resolve("hud.png"), clean = game.resolve("clean.png");
        String log = HostRun.run(game, List.of("join", "wait 1", "frame", "hold C", "wait 5", "frame", "release C",
                "press N", "wait 20", "shot " + hud, "message 1st Killer - Alex - 5", "wait 2", "press J", "wait 2",
                "shot " + clean, "quit"), "--loader", loader, "--web", "--bridge");
        // The mod starts once the client exists: its sync has read the worn capes before the join.
        assertFalse(log.contains("Norlanex sync:"), log);
        List<String> frames = log.lines().filter(l -> l.startsWith("frame ")).toList();
        assertTrue(frames.get(0).contains(" cape=norlanex:capes/justice "), frames.get(0));
        String frame = frames.get(1);
        assertTrue(Double.parseDouble(frame.replaceAll(".* gamma=([0-9.]+) .*", "$1")) > 1, frame);
        // C is the zoom key.
        assertTrue(Double.parseDouble(frame.replaceAll(".*fov=([0-9.]+) .*", "$1")) < 70, frame);
        // The FPS box at the top left and the toast at the top centre, over the sky.
        BufferedImage before = ImageIO.read(hud.toFile()), after = ImageIO.read(clean.toFile());
        int sky = before.getRGB(300, 100);
        assertNotEquals(sky, before.getRGB(10, 10));
        assertNotEquals(sky, before.getRGB(427, 20));
        // J: Clean HUD, whose hotbar setting is on, leaves the ground where the hotbar was.
        int ground = after.getRGB(200, 470);
        assertNotEquals(ground, before.getRGB(300, 470));
        assertEquals(ground, after.getRGB(300, 470));
        // ... and its experience setting the experience bar over it, while the chat, whose setting is off, stays.
        assertNotEquals(ground, before.getRGB(300, 428));
        assertEquals(ground, after.getRGB(300, 428));
        assertNotEquals(ground, after.getRGB(300, 395));
        assertTrue(log.contains("[CHAT] <Player> gg"), log);
        assertTrue(Files.readString(config).contains("\"_order\""), log);
    }

    @Test
    void eachLoaderIsFoundAndAnswersForItsModsWithTheBundledVersionAsFallBack() throws Exception {
        Path dir = Launcher.gameDir;
        try {
            Launcher.gameDir = Files.createTempDirectory("norlanex-game");
            Launcher.mods.put("other", "2.0");
            for (String loader : List.of("fabric", "neoforge", "forge")) {
                Launcher.loader = loader;
                on(loader, Detect.class);
            }
        } finally {
            Launcher.gameDir = dir;
            Launcher.loader = "fabric";
            Launcher.mods.clear();
        }
    }

    public static final class Detect implements Runnable {
        @Override
        public void run() {
            assertEquals(Launcher.loader, Loader.KIND.name().toLowerCase());
            assertEquals(Launcher.gameDir, Loader.gameDir());
            assertEquals(Launcher.gameDir.resolve("config"), Loader.configDir());
            assertTrue(Loader.isModLoaded("other"));
            assertFalse(Loader.isModLoaded("norlanex"));
            assertEquals("2.0", Loader.modVersion("other"));
            try {
                assertEquals(Files.readString(Path.of("target/classes/assets/norlanex/version.txt")).trim(),
                        Loader.modVersion("norlanex"));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            assertEquals("", Loader.modVersion("unknown"));
        }
    }

    @Test
    void keysKeptBeforeTheGameAreMergedIntoTheOptionsOnce() throws Exception {
        on("neoforge", Keys.class);
    }

    public static final class Keys implements Runnable {
        @Override
        public void run() {
            // No client yet: the key is only kept.
            class_304 key = LoaderKeys.add(new class_304("key.norlanex.test", class_3675.class_307.field_1668, 84,
                    class_304.class_11900.method_74698(class_2960.method_60655("norlanex", "main"))));
            Options options = new Options();
            int n = options.field_1839.length;
            assertTrue(LoaderKeys.apply(options));
            assertEquals(key, options.field_1839[n]);
            assertFalse(LoaderKeys.apply(options));
            assertEquals(n + 1, options.field_1839.length);
        }
    }

    /** Options with the setter the neomixin accessor gives them. */
    public static final class Options extends class_315 implements OptionsAccessor {
        @Override
        public void norlanex$setKeyMappings(class_304[] keys) {
            try {
                var f = class_315.class.getField("field_1839");
                f.setAccessible(true);
                f.set(this, keys);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    void afterRenderHooksLastUntilTheScreenIsInitialisedAgain() {
        class_437 screen = new class_437(class_2561.method_43470("test")) {};
        int[] runs = {0};
        LoaderScreens.afterRender(screen, (g, x, y) -> {
            runs[0]++;
            // Added while drawing: runs from the next draw on.
            LoaderScreens.afterRender(screen, (g2, x2, y2) -> runs[0] += 10);
        });
        LoaderScreens.drawAfter(screen, null, 0, 0);
        assertEquals(1, runs[0]);
        LoaderScreens.drawAfter(screen, null, 0, 0);
        assertEquals(12, runs[0]);
        LoaderScreens.beforeInit(screen);
        LoaderScreens.drawAfter(screen, null, 0, 0);
        assertEquals(12, runs[0]);
    }

    /** Runs {@code body} on the mod and the stand-ins loaded afresh, the other loaders' packages hidden. */
    private static void on(String loader, Class<? extends Runnable> body) throws Exception {
        String own = Map.of("fabric", "net.fabricmc.", "neoforge", "net.neoforged.", "forge", "net.minecraftforge.").get(loader);
        List<String> hidden = Stream.of("net.fabricmc.", "net.neoforged.", "net.minecraftforge.").filter(p -> !p.equals(own)).toList();
        List<URL> cp = new ArrayList<>();
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) cp.add(Path.of(e).toUri().toURL());
        try (URLClassLoader l = new URLClassLoader(cp.toArray(URL[]::new), ForgeFamilyTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (hidden.stream().anyMatch(name::startsWith)) throw new ClassNotFoundException(name);
                if (!name.startsWith("cz.norlanex.") && !name.startsWith("net.")) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        }) {
            ((Runnable) l.loadClass(body.getName()).getConstructor().newInstance()).run();
        }
    }
}
