/*
 * Stand-in, not the real thing: a small working replacement for the Norlanex Client app's
 * localhost bridge (the app is an outside program that can't be had here). Written from the
 * mod's callers of social/Bridge. It writes config/norlanex-bridge.json (port, secret) into the
 * game directory, listens on 127.0.0.1 only, refuses a wrong X-Norlanex-Secret and serves the
 * endpoints the mod calls from the in-memory State seeded from a JSON file. A friend's side is
 * acted through control lines (stdin, or control(line) in-process); see State.control.
 */
package standin.bridge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BridgeServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bridge-standin");
        t.setDaemon(true);
        return t;
    });
    private final State state;
    private final byte[] secret;
    private final int port;

    private BridgeServer(HttpServer http, State state, String secret) {
        this.http = http;
        this.state = state;
        this.secret = secret.getBytes(StandardCharsets.UTF_8);
        this.port = http.getAddress().getPort();
        state.port = port;
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts with the seed file (null: the bundled seed) and the port of an earlier config. */
    public static BridgeServer start(Path gameDir, Path seed) throws IOException {
        return start(gameDir, seed, 0);
    }

    /**
     * Port 0 reuses the port and secret of an existing config/norlanex-bridge.json when that port
     * is free, as the installed app keeps its file; otherwise any free port and a new secret.
     */
    public static BridgeServer start(Path gameDir, Path seed, int port) throws IOException {
        String text;
        if (seed != null) text = Files.readString(seed);
        else try (InputStream in = BridgeServer.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path cfg = gameDir.resolve("config").resolve("norlanex-bridge.json");
        String secret = null;
        if (Files.exists(cfg)) {
            try {
                JsonObject o = JsonParser.parseString(Files.readString(cfg)).getAsJsonObject();
                secret = o.get("secret").getAsString();
                if (port == 0) port = o.get("port").getAsInt();
            } catch (RuntimeException ignored) { secret = null; }
        }
        if (secret == null) {
            byte[] b = new byte[16];
            new SecureRandom().nextBytes(b);
            secret = HexFormat.of().formatHex(b);
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        } catch (BindException e) {
            http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        }
        State st = new State(gameDir, JsonParser.parseString(text).getAsJsonObject(),
                s -> System.out.println("[bridge] " + s));
        BridgeServer s = new BridgeServer(http, st, secret);
        JsonObject c = new JsonObject();
        c.addProperty("port", s.port);
        c.addProperty("secret", secret);
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, c.toString());
        return s;
    }

    public int port() { return port; }

    /** One control line (the words of State.control, and join); answers "ok" or "error: …". */
    public String control(String line) {
        String[] w = line.trim().split("\\s+", 2);
        return w[0].equals("join") ? state.join(w.length > 1 ? w[1] : "") : state.control(line);
    }

    public void stop() {
        http.stop(0);
        state.stop(); // ends a waiting long poll
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (method.equals("GET") && path.startsWith("/thumbs/") && path.endsWith(".png")) {
                // The mod's thumbnail loader sends no secret (ui/ClipsScreen.thumb).
                out = state.thumb(path.substring(8, path.length() - 4));
                type = "image/png";
            } else {
                String given = ex.getRequestHeaders().getFirst("X-Norlanex-Secret");
                if (given == null || !MessageDigest.isEqual(secret, given.getBytes(StandardCharsets.UTF_8)))
                    throw new State.Fail(401, "Wrong bridge secret");
                JsonObject body = new JsonObject();
                if (method.equals("POST")) {
                    String t = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonElement e;
                    try { e = t.isBlank() ? body : JsonParser.parseString(t); }
                    catch (RuntimeException bad) { throw new State.Fail(400, "Body is not JSON"); }
                    if (!e.isJsonObject()) throw new State.Fail(400, "Body must be a JSON object");
                    body = e.getAsJsonObject();
                }
                out = state.call(method, path, query(ex.getRequestURI().getRawQuery()), body)
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (State.Fail f) {
            code = f.code;
            out = error(f.getMessage());
        } catch (Exception e) {
            code = 500;
            out = error(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (var o = ex.getResponseBody()) { o.write(out); }
    }

    private static byte[] error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Arguments: game dir, seed file ("-" for the bundled one), optional port. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: BridgeServer <gameDir> [seed.json|-] [port]");
            System.exit(2);
        }
        Path seed = args.length > 1 && !args[1].equals("-") ? Path.of(args[1]) : null;
        BridgeServer s = start(Path.of(args[0]), seed, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("[bridge] listening on 127.0.0.1:" + s.port());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String l; (l = in.readLine()) != null; ) {
            if (l.isBlank() || l.startsWith("#")) continue;
            if (l.trim().equals("quit")) { s.stop(); return; }
            System.out.println("[bridge] " + s.control(l));
        }
        new CountDownLatch(1).await(); // stdin closed: keep serving until killed
    }
}
