package cz.norlanex.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** The mod's classes started in the stand-in host, for the tests that run the game whole. */
public final class HostRun {
    private HostRun() {}

    /** An empty game directory {@code target/NAME} for one run. */
    public static Path fresh(String name) throws IOException {
        Path dir = Path.of("target", name).toAbsolutePath();
        if (Files.exists(dir)) try (Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        return Files.createDirectories(dir);
    }

    /** The command that starts the host on {@code game}, followed by {@code options}. */
    public static List<String> command(Path game, String... options) {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.host.Launcher",
                Path.of("target/classes").toAbsolutePath().toString(), game.toString()));
        cmd.addAll(List.of(options));
        return cmd;
    }

    /** Runs the script {@code words} with the launcher's {@code options}; returns the output of a run that exited 0. */
    public static String run(Path game, List<String> words, String... options) throws Exception {
        Path script = Files.writeString(game.resolve("script.txt"), String.join("\n", words));
        Path out = game.resolve("out.txt");
        List<String> cmd = command(game, options);
        cmd.addAll(List.of("--script", script.toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        String log = Files.readString(out);
        assertEquals(0, p.exitValue(), log);
        return log;
    }
}
