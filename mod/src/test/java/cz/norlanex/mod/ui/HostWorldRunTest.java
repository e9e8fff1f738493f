package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.norlanex.mod.HostRun;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Hosting a world, started in the stand-in host beside the app replacement (its bundled seed: Kuba is
 * a friend with an offline account, Eva isn't a friend): the world is hosted from the Friends window,
 * then the two log in to it.
 */
class HostWorldRunTest {
    @Test
    void anOfflineFriendJoinsTheHostedWorldAndAStrangerIsLeftToTheGamesLogin() throws Exception {
        // Friends (U), its Share world tab, Host world there and then in the Host world window.
        String log = HostRun.run(HostRun.fresh("host-world"), List.of("join", "wait 5", "press U",
                "wait 5", "click 425 45", "wait 3", "click 711 137", "wait 3", "click 711 137", "wait 60",
                "app join Kuba", "app join Eva", "quit"), "--web", "--bridge");
        assertTrue(log.contains("app ok (joined Kuba "), log);
        assertTrue(log.contains("app error: refused: Failed to verify username!"), log);
    }
}
