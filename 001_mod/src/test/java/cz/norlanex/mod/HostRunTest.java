package cz.norlanex.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The mod started in the stand-in host as a player runs it: the menu key opens the Norlanex menu,
 * Fullbright switched on there changes what the world frame reports, and stopping the game keeps it in
 * the config; the freelook key turns the camera, not the player.
 */
class HostRunTest {
    @Test
    void aModuleSwitchedInTheMenuReachesTheWorldFrameAndIsSavedOnStop() throws Exception {
        Path game = Path.of("target/host-run").toAbsolutePath();
        // Fullbright is the 17th row: the wheel brings it to the top of the list, where its switch is;
        // the game quits with the menu still open.
        List<String> frames = frames(game, "join", "wait 5", "frame",
                "press RIGHT_SHIFT", "wait 5", "scroll 400 250 -16", "wait 1", "click 762 113", "wait 5", "frame", "quit");
        assertTrue(frames.get(0).contains(" gamma=0.50 "), frames.get(0));
        double gamma = Double.parseDouble(frames.get(1).replaceAll(".* gamma=([0-9.]+) .*", "$1"));
        assertTrue(gamma > 1, frames.get(1));
        assertTrue(JsonParser.parseString(Files.readString(game.resolve("config/norlanex.json"))).getAsJsonObject()
                .getAsJsonObject("fullbright").get("enabled").getAsBoolean());
    }

    @Test
    void freelookTurnsTheCameraWhileThePlayerKeepsItsAngles() throws Exception {
        // A 200 px mouse move turns by 30 degrees: with Left Alt held the camera turns and the player
        // doesn't, so the view is the player's again on release.
        List<String> frames = frames(Path.of("target/host-run-freelook").toAbsolutePath(), "join", "wait 5",
                "hold LEFT_ALT", "wait 2", "move 200 0", "wait 2", "frame", "release LEFT_ALT", "wait 2", "frame", "quit");
        assertTrue(frames.get(0).contains(" camera=30.0/0.0 "), frames.get(0));
        assertTrue(frames.get(1).contains(" camera=0.0/0.0 "), frames.get(1));
    }

    /** Runs the words in the stand-in host with a fresh game directory; returns its frame lines, two of them. */
    private static List<String> frames(Path game, String... words) throws Exception {
        if (Files.exists(game)) try (Stream<Path> s = Files.walk(game)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        Files.createDirectories(game);
        Path script = Files.writeString(game.resolve("script.txt"), String.join("\n", words));
        Path out = game.resolve("out.txt");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.host.Launcher",
                Path.of("target/classes").toAbsolutePath().toString(), game.toString(), "--web", "--script", script.toString())
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        String log = Files.readString(out);
        assertEquals(0, p.exitValue(), log);
        List<String> frames = log.lines().filter(l -> l.startsWith("frame ")).toList();
        assertEquals(2, frames.size(), log);
        return frames;
    }
}
