/*
 * Runs an HTTP server on a free loopback port, writes the bridge config with that port and a
 * secret, then checks that Bridge sends the secret header, uses GET and POST, and turns failed
 * responses into exceptions with readable messages.
 */
package cz.norlanex.mod.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bridge client against a small server that answers by the secret it receives. */
class BridgeTest {
    static HttpServer server;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress when the
        // config is written.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String secret = ex.getRequestHeaders().getFirst("X-Norlanex-Secret");
            String path = ex.getRequestURI().getPath();
            // A wrong or missing secret gives 401. /boom gives 500 with an error field, and /bare
            // gives 404 with an empty object. Any other path gives 200, echoing the path and
            // method.
            int code = !"s3cret".equals(secret) ? 401 : path.equals("/boom") ? 500 : path.equals("/bare") ? 404 : 200;
            String body = code == 401 ? "{\"error\":\"wrong secret\"}" : code == 500 ? "{\"error\":\"boom\"}"
                    : code == 404 ? "{}" : "{\"path\":\"" + path + "\",\"method\":\"" + ex.getRequestMethod() + "\"}";
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // Both directory and file are in place before any test calls Bridge, because its config is
        // read once per process.
        FabricLoader.getInstance().configDir = dir;
        Files.writeString(dir.resolve("norlanex-bridge.json"),
                "{\"port\": " + server.getAddress().getPort() + ", \"secret\": \"s3cret\"}");
    }

    @AfterAll
    static void stop() { server.stop(0); }

    @Test
    void callsCarryTheSecretAndFailuresCarryTheAppsText() throws Exception {
        assertTrue(Bridge.available());
        assertEquals("/state", Bridge.get("/state", Duration.ofSeconds(5)).get("path").getAsString());
        assertEquals("POST", Bridge.post("/send", new JsonObject()).get("method").getAsString());
        // A failure carrying an error field uses that text as the message. The 404 without one
        // falls back to the status code.
        assertEquals("boom", assertThrows(Exception.class, () -> Bridge.get("/boom", Duration.ofSeconds(5))).getMessage());
        assertEquals("HTTP 404", assertThrows(Exception.class, () -> Bridge.post("/bare", new JsonObject())).getMessage());
    }
}
