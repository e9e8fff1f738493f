/*
 * Replacement for the outside web services the mod calls by fixed URL (not those services): an HTTP server on
 * 127.0.0.1 that serves, from a local data file (default: the bundled standin/web/servers.json), the
 * featured-servers feed, the server status answers, the images and web pages the feed links to, and a plain
 * stand-in for the sign-in service's profile look-up that knows no profiles (that service is not rebuilt).
 * The mod reaches it through the system properties from properties(). Alone:
 * java standin.web.WebStandIn [port] [servers.json], which prints those properties as -D options.
 */
package standin.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WebStandIn {
    private final HttpServer http;
    private final Path data; // null: the bundled data
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private WebStandIn(HttpServer http, Path data) {
        this.http = http;
        this.data = data;
    }

    /** Listens on 127.0.0.1:port (0 = any free port); data is the servers file, or null for the bundled one. */
    public static WebStandIn start(Path data, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WebStandIn w = new WebStandIn(http, data);
        http.createContext("/", w::handle);
        http.start();
        return w;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The system properties that point the mod at this server. */
    public Map<String, String> properties() {
        String base = base();
        return Map.of("norlanex.discoverFeed", base + "discover.json",
                "norlanex.serverStatus", base + "status/",
                "norlanex.sessionProfile", base + "profile/");
    }

    /** How many requests reached the path (URL-decoded, without the query). */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        WebStandIn w = start(args.length > 1 ? Path.of(args[1]) : null, args.length > 0 ? Integer.parseInt(args[0]) : 0);
        w.properties().forEach((k, v) -> System.out.println("-D" + k + "=" + v));
    }

    private String base() { return "http://127.0.0.1:" + port() + "/"; }

    private void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath();
        hits.computeIfAbsent(p, k -> new AtomicInteger()).incrementAndGet();
        try {
            byte[] img;
            if (p.equals("/discover.json")) send(x, 200, "application/json", feed().toString());
            else if (p.startsWith("/status/")) send(x, 200, "application/json", status(p.substring(8)).toString());
            else if (p.startsWith("/site/")) site(x, p.substring(6));
            else if (p.matches("/img/[\\w-]+\\.png") && (img = read(p.substring(1))) != null) send(x, 200, "image/png", img);
            // The session server answers a profile it doesn't know with an empty 204.
            else if (p.startsWith("/profile/")) send(x, 204, null, new byte[0]);
            else send(x, 404, "application/json", "{\"error\":\"not found\"}");
        } catch (Exception e) {
            send(x, 500, "application/json", "{\"error\":\"" + e.toString().replace("\"", "'") + "\"}");
        }
    }

    /** {featured: [...]}: the data's servers without their status; relative links resolve against this server. */
    private JsonObject feed() throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : servers()) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.remove("status");
            for (String k : new String[]{"icon", "web"}) if (s.has(k)) s.add(k, link(s.get(k)));
            if (s.has("screenshots") && s.get("screenshots").isJsonArray()) {
                JsonArray shots = new JsonArray();
                for (JsonElement u : s.getAsJsonArray("screenshots")) shots.add(link(u));
                s.add("screenshots", shots);
            }
            out.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("featured", out);
        return o;
    }

    private JsonElement link(JsonElement u) {
        if (!u.isJsonPrimitive() || u.getAsString().startsWith("http")) return u;
        return new JsonPrimitive(base() + u.getAsString());
    }

    /** The status service's answer: {online, players: {online, max}, version, protocol: {name}}; unknown = offline. */
    private JsonObject status(String address) throws IOException {
        JsonObject s = find(address), st = s != null && s.has("status") ? s.getAsJsonObject("status") : null;
        JsonObject o = new JsonObject();
        boolean online = st != null && st.has("online") && st.get("online").getAsBoolean();
        o.addProperty("online", online);
        if (!online) return o;
        JsonObject players = new JsonObject();
        if (st.has("players")) players.add("online", st.get("players"));
        if (st.has("max")) players.add("max", st.get("max"));
        o.add("players", players);
        if (st.has("version")) o.add("version", st.get("version"));
        if (st.has("protocol")) {
            JsonObject pr = new JsonObject();
            pr.add("name", st.get("protocol"));
            o.add("protocol", pr);
        }
        return o;
    }

    /** A plain page for the server at this address, for the feed's web links. */
    private void site(HttpExchange x, String address) throws IOException {
        JsonObject s = find(address);
        if (s == null) send(x, 404, "text/html", "<h1>No such server");
        else send(x, 200, "text/html; charset=utf-8", "<h1>" + esc(s.get("name").getAsString()) + "</h1><p>"
                + esc(s.getAsJsonObject("description").get("en").getAsString()));
    }

    private JsonObject find(String address) throws IOException {
        for (JsonElement e : servers()) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("address") && s.get("address").getAsString().equalsIgnoreCase(address)) return s;
        }
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private JsonArray servers() throws IOException {
        byte[] b = read("servers.json");
        if (b == null) throw new IOException("no servers.json");
        return JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("servers");
    }

    /** A file beside the data file (re-read on every request, so edits show at once), or null. */
    private byte[] read(String name) throws IOException {
        if (data != null) {
            Path f = name.equals("servers.json") ? data : data.resolveSibling(name);
            return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        }
        try (InputStream in = WebStandIn.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
        x.close();
    }
}
