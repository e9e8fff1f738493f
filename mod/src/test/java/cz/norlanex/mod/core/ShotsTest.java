/*
 * Tests the screenshot library in two ways. Listing and favourites run in this process against a
 * class_310 built on a temporary game directory. The editor's preview runs as a whole game in a
 * separate process through HostRun, which is driven by a script and checked through a captured
 * frame and the files left behind. The last test presses the screenshot key on a fresh class_310
 * and polls until ShotPopup has a card.
 */
package cz.norlanex.mod.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import cz.norlanex.mod.HostRun;
import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.ui.ShotPopup;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

/** The screenshot library: newest first, favourites kept in the config, and a new shot's card. */
class ShotsTest {
    @Test
    void theNewestShotComesFirstAndAFavouriteIsKeptInTheConfig() throws Exception {
        Path game = Files.createTempDirectory("norlanex-shots");
        // The config directory is set before the class_310 is built, and Shots.dir() is asked only
        // after that.
        FabricLoader.getInstance().configDir = Files.createDirectories(game.resolve("config"));
        new class_310(game.toFile(), null);
        Path dir = Files.createDirectories(Shots.dir());
        String[] names = {"b.png", "a.png", "c.png"};
        // The times differ from name order: a.png is newest and c.png oldest, so the expected list
        // proves the sort uses modification time, not the name.
        long[] times = {2_000_000, 3_000_000, 1_000_000};
        for (int i = 0; i < names.length; i++) {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", dir.resolve(names[i]).toFile());
            Files.setLastModifiedTime(dir.resolve(names[i]), FileTime.fromMillis(times[i]));
        }
        List<Shots.Shot> shots = Shots.list();
        assertEquals(List.of("a.png", "b.png", "c.png"), shots.stream().map(Shots.Shot::name).toList());
        // Index 1 is b.png, the middle one by time.
        Shots.toggleFavorite(shots.get(1));
        assertTrue(Shots.favorite(shots.get(1)));
        assertFalse(Shots.favorite(shots.get(0)));
        // The favourite is stored by file name in its own file, norlanex-screenshots.json, under
        // the config directory.
        assertEquals("[\"b.png\"]", JsonParser.parseString(Files.readString(game.resolve("config/norlanex-screenshots.json")))
                .getAsJsonObject().get("favorites").toString());
    }

    @Test
    void theEditorsPreviewEndsOnTheLastEditMadeWhileAnotherWasEncodingAndItsCopyIsTheEditedShots() throws Exception {
        Path game = HostRun.fresh("shots-editor");
        // Solid blue above, noise below, so that encoding the preview takes a while.
        BufferedImage img = new BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB);
        java.util.Random r = new java.util.Random(1);
        // The fixed seed 1 keeps the noise in the lower half the same on every run.
        for (int y = 0; y < 900; y++) for (int x = 0; x < 1600; x++) img.setRGB(x, y, y < 450 ? 0x3366CC : r.nextInt());
        // The single shot, a.png, is the one the scripted clicks open.
        ImageIO.write(img, "png", Files.createDirectories(game.resolve("screenshots")).resolve("a.png").toFile());
        // The title's camera, the shot, the editor's pencil; a stroke, then Undo at once.
        HostRun.run(game, List.of("click 720 37", "wait 10", "click 220 200", "wait 10", "click 102 405", "wait 150",
                "drag 250 120 400 120", "click 435 359", "wait 150", "shot " + game.resolve("after.png"),
                // The (empty) Favorites tab, then Save copy: the copy is the edited shot's.
                "click 347 45", "click 733 359", "wait 50"));
        // Pixel (320,120) lies on the path of the dragged stroke; blue there means the preview
        // ended on the Undo, even though Undo came while the stroke's preview was still encoding.
        assertEquals(0x3366CC, ImageIO.read(game.resolve("after.png").toFile()).getRGB(320, 120) & 0xFFFFFF);
        // Save copy writes the edited image next to the original, as a-edit.png.
        assertTrue(Files.exists(game.resolve("screenshots/a-edit.png")));
    }

    @Test
    void theFirstShotInANewGameDirectoryShowsItsCard() throws Exception {
        // Kept for its key input and for its task queue, which the loop below empties.
        class_310 mc = new class_310(Files.createTempDirectory("norlanex-first-shot").toFile(), null);
        // This tick runs while no screenshot exists yet, so the shot taken next counts as new at
        // the second tick.
        Shots.tick(); // no screenshots folder yet
        Thread.sleep(250);
        mc.field_1774.key(291, true); // F2
        Thread.sleep(250);
        Shots.tick();
        Draw g = new Draw(new class_332(427, 240));
        // Up to 300 rounds of about 10 ms: each round draws the popup and then runs every task
        // queued on mc.tasks, so work handed to that queue can complete and make a card current.
        for (int i = 0; i < 300 && ShotPopup.current() == null; i++) {
            ShotPopup.render(g);
            for (Runnable r; (r = mc.tasks.poll()) != null; ) r.run();
            Thread.sleep(10);
        }
        assertNotNull(ShotPopup.current());
    }
}
