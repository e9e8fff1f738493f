/*
 * Tests small readers that do not need a running game. LauncherConfig reads norlanex-launcher.json
 * from the config directory set in start, and CapeAnim names cape frames. Discover.ago turns
 * timestamps into coarse ages, and Discover.normalize checks downloaded image bytes and shrinks
 * wide images.
 */
package cz.norlanex.mod.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the mod reads from the launcher's files and from downloads, and how it names cape frames and ages. */
class LocalFilesTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws IOException {
        // Must be set before LauncherConfig.get is first called, since the file is written under
        // this directory.
        FabricLoader.getInstance().configDir = dir;
        Files.writeString(dir.resolve("norlanex-launcher.json"), "{\"accent\": \"#3366ff\", \"streamer\": true}");
    }

    @Test
    void launcherConfigGivesTheAccentOpaqueAndStreamerMode() {
        // "#3366ff" has no alpha, and it comes back as 0xFF3366FF with alpha at full.
        assertEquals(0xFF3366FF, LauncherConfig.get().accent);
        assertTrue(LauncherConfig.get().streamer);
    }

    @Test
    void animatedCapesNameTheirCurrentFrameAndStillCapesThemselves() {
        // The frame depends on the current time, so only the pattern is checked: inferno_0 to
        // inferno_15.
        assertTrue(CapeAnim.texture("inferno").matches("inferno_([0-9]|1[0-5])"));
        assertEquals("justice", CapeAnim.texture("justice"));
        assertFalse(CapeAnim.animated("justice"));
        assertNull(CapeAnim.texture(null));
    }

    @Test
    void agesAreCoarse() {
        long now = System.currentTimeMillis();
        // A time 60 s in the future still reads as "just now".
        assertEquals("just now", Discover.ago(now + 60_000));
        // 59 min 30 s is rounded down to 59 min.
        assertEquals("59 min ago", Discover.ago(now - 59 * 60_000L - 30_000));
        // 2879 min is 47 h 59 min and reads "47 h ago"; 4319 min is 71 h 59 min, which reads as 2
        // whole days.
        assertEquals("47 h ago", Discover.ago(now - 2879 * 60_000L));
        assertEquals("2 days ago", Discover.ago(now - 4319 * 60_000L));
    }

    @Test
    void downloadedImagesAreCappedAt640AndGarbageIsRefused() throws IOException {
        BufferedImage wide = new BufferedImage(1280, 200, BufferedImage.TYPE_INT_RGB);
        // The 1280×200 image goes in as encoded bytes and comes out at 640×100, keeping its aspect
        // ratio.
        BufferedImage out = ImageIO.read(new ByteArrayInputStream(Discover.normalize(cz.norlanex.mod.core.Shots.encode(wide))));
        assertEquals(640, out.getWidth());
        assertEquals(100, out.getHeight());
        // Bytes that are not an image cause an IOException instead of a result.
        assertThrows(IOException.class, () -> Discover.normalize("<html>".getBytes()));
    }
}
