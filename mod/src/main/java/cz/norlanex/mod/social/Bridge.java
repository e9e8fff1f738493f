package cz.norlanex.mod.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cz.norlanex.mod.core.Loader;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Talks to the Norlanex Client app over its localhost bridge. The port + secret
 * are read from norlanex-bridge.json in the config dir; requests go to
 * 127.0.0.1:<port><path> with the X-Norlanex-Secret header.
 */
public final class Bridge {
    /**
     * Static holder only; all state lives in the static fields below.
     */
    private Bridge() {}

    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(3)).build();

    /**
     * -1 means the config was never read and 0 means it was read but absent or unreadable. load()
     * only runs from -1, so the file is read once per process and a file created later is not
     * picked up.
     */
    private static int port = -1;
    private static String secret = "";

    /** True if the app's bridge config exists (app installed, maybe running). */
    public static synchronized boolean available() {
        if (port == -1) load();
        return port > 0;
    }

    private static void load() {
        // Set before reading so a missing file or a bad parse leaves the bridge marked unavailable
        // rather than unread.
        port = 0;
        Path p = Loader.configDir().resolve("norlanex-bridge.json");
        try {
            if (Files.exists(p)) {
                JsonObject o = GSON.fromJson(Files.readString(p), JsonObject.class);
                port = o.get("port").getAsInt();
                secret = o.get("secret").getAsString();
            }
        } catch (Exception ignored) { port = 0; }
    }

    private static HttpRequest.Builder req(String path, Duration timeout) {
        return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .timeout(timeout)
                .header("X-Norlanex-Secret", secret);
    }

    /**
     * The body is parsed before the status check so a non-200 reply can carry its own "error"
     * text. Without that field the message falls back to "HTTP <code>".
     */
    private static JsonObject parse(HttpResponse<String> r) throws Exception {
        JsonObject o = GSON.fromJson(r.body(), JsonObject.class);
        if (r.statusCode() != 200) {
            throw new Exception(o != null && o.has("error")
                    ? o.get("error").getAsString() : ("HTTP " + r.statusCode()));
        }
        return o;
    }

    /** Blocking GET. Call off the render thread. */
    public static JsonObject get(String path, Duration timeout) throws Exception {
        if (!available()) throw new Exception("Norlanex Client isn't running");
        HttpResponse<String> r = HTTP.send(
                req(path, timeout).GET().build(), HttpResponse.BodyHandlers.ofString());
        return parse(r);
    }

    /** Blocking POST with a JSON body. Call off the render thread. */
    public static JsonObject post(String path, JsonObject body) throws Exception {
        if (!available()) throw new Exception("Norlanex Client isn't running");
        HttpRequest r = req(path, Duration.ofSeconds(20))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        return parse(HTTP.send(r, HttpResponse.BodyHandlers.ofString()));
    }

    /** Run a bridge call off-thread. */
    public static CompletableFuture<JsonObject> async(Call c) {
        // Runs on the common pool. The checked exception is rewrapped with its own message, and
        // the future then wraps it again, so callers unwrap causes to get the text.
        return CompletableFuture.supplyAsync(() -> { try { return c.run(); } catch (Exception e) { throw new RuntimeException(e.getMessage(), e); } });
    }

    public interface Call { JsonObject run() throws Exception; }
}
