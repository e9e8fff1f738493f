package cz.norlanex.mod.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.fail;

import cz.norlanex.mod.HostRun;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Social features that reach into the world, with the mod started in the stand-in host beside the app
 * replacement (its bundled seed: Alex is a friend and a player in the world), driven word by word as
 * a player would.
 */
class SocialHostRunTest {
    private Process game;
    private PrintStream in;
    /** The host's output lines, and how far the words have read them. */
    private final List<String> out = new ArrayList<>();
    private int read;

    @AfterEach
    void stop() throws InterruptedException {
        if (game == null) return;
        in.println("quit");
        in.flush();
        if (!game.waitFor(20, TimeUnit.SECONDS)) game.destroyForcibly().waitFor();
    }

    @Test
    void aFriendsEmotePosesTheirPlayerUntilItEnds() throws Exception {
        start("emote");
        word("join");
        word("app emote Alex dance");
        await("Alex dancing", "frame", l -> l.matches("frame .* pose\\.Alex=(?!0\\.00/0\\.00 ).*"));
        // Dance lasts 4 s.
        await("Alex standing again", "frame", l -> l.matches("frame .* pose\\.Alex=0\\.00/0\\.00 .*"));
    }

    @Test
    void ourAdvancementSavesAClip() throws Exception {
        start("advancement");
        word("join");
        // The dummy two blocks ahead has 20 health; a hit takes 1 and then shields it for 10 ticks.
        for (int i = 0; i < 20; i++) {
            word("click 427 240");
            word("wait 11");
        }
        // The app saved it, as it does on /clip/auto, at any time since the start.
        read = 0;
        await("the clip", null, l -> l.startsWith("[bridge] saved clip"));
    }

    @Test
    void aServerGameIsPostedAsPresenceAndItsHitsAsStats() throws Exception {
        Path dir = HostRun.fresh("social-run-server");
        Files.writeString(dir.resolve("servers.dat"), "play.example.net Example\n");
        start(dir, "--server", "play.example.net=Example");
        // The title's "My servers" tab, then its first card.
        for (String w : new String[] {"click 180 161", "click 130 215"}) word(w);
        await("the presence", null, l -> l.equals("[bridge] presence: server \"play.example.net\""));
        // Alex stands 20 blocks off, 13 degrees to the right: turn, walk to 2 blocks of him, hit thrice.
        for (String w : new String[] {"move 87 0", "hold W", "wait 84", "release W",
                "click 427 240", "wait 11", "click 427 240", "wait 11", "click 427 240", "quit"}) word(w);
        await("the stats", null, l -> l.endsWith("totals {\"kills\":0,\"deaths\":0,\"hits\":3,\"bestCombo\":3}"));
    }

    @Test
    void aLegacySkinsLeftLimbsMirrorItsRightOnesAndTheEditorsToolsKeepToTheirTexels() throws Exception {
        Path dir = HostRun.fresh("social-run-wardrobe");
        start(dir);
        word("wait 1");
        // Every skin the app keeps becomes a 64×32 one: its right leg and arm have a red outer side,
        // a green front whose first column is white, a blue inner side and a magenta back.
        BufferedImage old = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        for (int y = 20; y < 32; y++) for (int x = 0; x < 16; x++) {
            int c = x == 4 ? 0xFFFFFFFF : new int[] {0xFFDC2626, 0xFF16A34A, 0xFF2563EB, 0xFFD946EF}[x / 4];
            old.setRGB(x, y, c);
            old.setRGB(40 + x, y, c);
        }
        try (Stream<Path> skins = Files.list(dir.resolve("norlanex-app/skins"))) {
            for (Path f : skins.toList()) ImageIO.write(old, "png", f.toFile());
        }
        // The title's Wardrobe, the second skin, Edit, the flat view: the left leg's front is the
        // 6 px cells from (180, 294), its white column last.
        for (String w : new String[] {"click 723 375", "wait 20", "click 515 190", "click 250 395", "wait 20",
                "click 75 117", "wait 2", "shot " + dir.resolve("flat.png"), "click 538 169", "click 186 330",
                "click 678 169", "click 192 357", "wait 2", "shot " + dir.resolve("edited.png"),
                // Undo, Pick a colour, Redo; then in 3D with Mirror on, Pick the right leg's green front.
                "click 376 425", "click 598 169", "click 183 340", "click 453 425", "wait 2", "shot " + dir.resolve("redo.png"),
                "click 75 117", "click 685 105", "click 598 169", "click 175 350", "click 75 117", "wait 2",
                "shot " + dir.resolve("picked.png")}) word(w);
        BufferedImage flat = ImageIO.read(dir.resolve("flat.png").toFile()), edited = ImageIO.read(dir.resolve("edited.png").toFile());
        assertEquals(0x16A34A, flat.getRGB(183, 340) & 0xFFFFFF);
        assertEquals(0xFFFFFF, flat.getRGB(201, 340) & 0xFFFFFF);
        // Fill turned the green of that face red, up to the white column; Darken darkened one cell.
        assertEquals(0xDC2626, edited.getRGB(183, 340) & 0xFFFFFF);
        assertEquals(0xFFFFFF, edited.getRGB(201, 340) & 0xFFFFFF);
        assertEquals(0xBD2121, edited.getRGB(194, 356) & 0xFFFFFF);
        // Picking kept what Undo had set aside, and painted nothing on the mirrored side.
        assertEquals(0xBD2121, ImageIO.read(dir.resolve("redo.png").toFile()).getRGB(194, 356) & 0xFFFFFF);
        BufferedImage picked = ImageIO.read(dir.resolve("picked.png").toFile());
        for (int y = 294; y < 366; y++) for (int x = 180; x < 204; x++) assertNotEquals(0x16A34A, picked.getRGB(x, y) & 0xFFFFFF);
    }

    /** Starts the game on an empty game directory for this run. */
    private void start(String name) throws IOException {
        start(HostRun.fresh("social-run-" + name));
    }

    private void start(Path dir, String... args) throws IOException {
        List<String> cmd = HostRun.command(dir, "--web", "--bridge");
        cmd.addAll(List.of(args));
        game = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        in = new PrintStream(game.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(game.getInputStream(), StandardCharsets.UTF_8))) {
                for (String l; (l = r.readLine()) != null; ) synchronized (out) { out.add(l); }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends one script word and waits until the host has run it. */
    private void word(String w) throws InterruptedException {
        in.println(w);
        await(w, null, l -> l.matches("\\[\\d+\\] \\Q" + w + "\\E"));
    }

    /**
     * Waits up to 60 s for an output line after those read so far and reads up to it; {@code ask},
     * when given, is sent again every 100 ms.
     */
    private void await(String what, String ask, Predicate<String> ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            if (ask != null) in.println(ask);
            Thread.sleep(100);
            synchronized (out) {
                for (; read < out.size(); read++) if (ok.test(out.get(read))) { read++; return; }
            }
        }
        synchronized (out) { fail("waited 60 s for " + what + ":\n" + String.join("\n", out)); }
    }
}
