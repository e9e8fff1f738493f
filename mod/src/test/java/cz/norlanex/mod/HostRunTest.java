package cz.norlanex.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The mod started in the stand-in host as a player runs it: the menu key opens the Norlanex menu,
 * Fullbright switched on there changes what the world frame reports, and stopping the game keeps it in
 * the config; the freelook key turns the camera, not the player.
 */
class HostRunTest {
    @Test
    void aModuleSwitchedInTheMenuReachesTheWorldFrameAndIsSavedOnStop() throws Exception {
        Path game = HostRun.fresh("host-run");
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
        List<String> frames = frames(HostRun.fresh("host-run-freelook"), "join", "wait 5",
                "hold LEFT_ALT", "wait 2", "move 200 0", "wait 2", "frame", "release LEFT_ALT", "wait 2", "frame", "quit");
        assertTrue(frames.get(0).contains(" camera=30.0/0.0 "), frames.get(0));
        assertTrue(frames.get(1).contains(" camera=0.0/0.0 "), frames.get(1));
    }

    /** Runs the words in the stand-in host on {@code game}; returns its frame lines, two of them. */
    private static List<String> frames(Path game, String... words) throws Exception {
        String log = HostRun.run(game, List.of(words), "--web");
        List<String> frames = log.lines().filter(l -> l.startsWith("frame ")).toList();
        assertEquals(2, frames.size(), log);
        return frames;
    }
}
