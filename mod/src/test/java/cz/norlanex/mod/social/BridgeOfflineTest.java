/*
 * Checks that with no bridge config file, Bridge reports unavailable and calls fail with the
 * message the player sees. A config written afterwards is ignored for the rest of the process.
 */
package cz.norlanex.mod.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Without the app's bridge config the bridge is unavailable for the whole run. */
class BridgeOfflineTest {

    @Test
    void noConfigMeansUnavailableUntilRestart(@TempDir Path dir) throws Exception {
        // The directory has to be set before the first Bridge call, since the config is read only
        // once.
        FabricLoader.getInstance().configDir = dir;
        assertFalse(Bridge.available());
        assertEquals("Norlanex Client isn't running",
                assertThrows(Exception.class, () -> Bridge.get("/state", Duration.ofSeconds(1))).getMessage());
        Files.writeString(dir.resolve("norlanex-bridge.json"), "{\"port\": 1, \"secret\": \"x\"}");
        assertFalse(Bridge.available(), "the config is read once per process");
    }
}
