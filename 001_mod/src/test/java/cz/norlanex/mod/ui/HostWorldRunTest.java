package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Hosting a world, started in the stand-in host beside the app replacement (its bundled seed: Kuba is
 * a friend with an offline account, Eva isn't a friend): the world is hosted from the Friends window,
 * then the two log in to it.
 */
class HostWorldRunTest {
    @Test
    void anOfflineFriendJoinsTheHostedWorldAndAStrangerIsLeftToTheGamesLogin() throws Exception {
        Path game = Path.of("target/host-world").toAbsolutePath();
        if (Files.exists(game)) try (Stream<Path> s = Files.walk(game)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        Files.createDirectories(game);
        // Friends (U), its Share world tab, Host world there and then in the Host world window.
        Path script = Files.writeString(game.resolve("script.txt"), String.join("\n", "join", "wait 5", "press U",
                "wait 5", "click 425 45", "wait 3", "click 711 137", "wait 3", "click 711 137", "wait 60",
                "app join Kuba", "app join Eva", "quit"));
        Path out = game.resolve("out.txt");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.host.Launcher",
                Path.of("target/classes").toAbsolutePath().toString(), game.toString(), "--web", "--bridge",
                "--script", script.toString())
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        String log = Files.readString(out);
        assertEquals(0, p.exitValue(), log);
        assertTrue(log.contains("app ok (joined Kuba "), log);
        assertTrue(log.contains("app error: refused: Failed to verify username!"), log);
    }
}
