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
 * the config.
 */
class HostRunTest {
    @Test
    void aModuleSwitchedInTheMenuReachesTheWorldFrameAndIsSavedOnStop() throws Exception {
        Path game = Path.of("target/host-run").toAbsolutePath();
        if (Files.exists(game)) try (Stream<Path> s = Files.walk(game)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        Files.createDirectories(game);
        // Fullbright is the 17th row: the wheel brings it to the top of the list, where its switch is;
        // the game quits with the menu still open.
        Path script = Files.writeString(game.resolve("script.txt"), String.join("\n", "join", "wait 5", "frame",
                "press RIGHT_SHIFT", "wait 5", "scroll 400 250 -16", "wait 1", "click 762 113", "wait 5", "frame", "quit"));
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
        assertTrue(frames.get(0).contains(" gamma=0.50 "), frames.get(0));
        double gamma = Double.parseDouble(frames.get(1).replaceAll(".* gamma=([0-9.]+) .*", "$1"));
        assertTrue(gamma > 1, frames.get(1));
        assertTrue(JsonParser.parseString(Files.readString(game.resolve("config/norlanex.json"))).getAsJsonObject()
                .getAsJsonObject("fullbright").get("enabled").getAsBoolean());
    }
}
