/*
 * Stand-in, not the real thing: the in-memory state of the Norlanex Client app replacement
 * (see BridgeServer), seeded from a JSON file. Each bridge endpoint the mod calls works on it, and
 * each state change the mod listens for becomes an /events entry with a rising seq. Written from
 * the mod's callers; the JSON shapes are the ones the mod reads.
 */
package standin.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

final class State {
    /** A refused request: the HTTP status and the text the mod shows. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static final long POLL_MS = 25_000;
    /** Endpoints of the app's desktop part; all others need a signed-in account. */
    private static final Set<String> LOCAL = Set.of("/state", "/events", "/media", "/media/command",
            "/clip/auto", "/clips/mine", "/clips/open", "/shots/copy", "/open-path");

    volatile int port;
    private final Path data;
    private final Consumer<String> log;
    private boolean stopped;

    private final String meUuid, meName, account, publicAddress;
    private boolean signedIn, dnd, canPost;
    private final Map<String, JsonObject> people = new LinkedHashMap<>(); // uuid -> person
    private final List<String> incoming = new ArrayList<>(), outgoing = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>(), invites = new ArrayList<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, String> packCodes = new HashMap<>(); // share code -> pack name
    private JsonObject party, world;
    private String server = "";
    private final JsonObject stats = new JsonObject();
    private final List<JsonObject> skins = new ArrayList<>();
    private String worn = "", cape = "";
    private final JsonObject locked;
    private final List<JsonObject> mine = new ArrayList<>(), feed = new ArrayList<>(), posts = new ArrayList<>();
    private final Map<String, byte[]> thumbs = new HashMap<>();
    private final String source;
    private final List<JsonObject> tracks = new ArrayList<>();
    private int track;
    private double pos;
    private long posAt = System.currentTimeMillis();
    private boolean playing;
    private final ArrayDeque<JsonObject> events = new ArrayDeque<>();
    // Starts from the clock so the numbers keep rising across restarts: the mod keeps its cursor.
    private long seq = System.currentTimeMillis(), ids;

    State(Path gameDir, JsonObject seed, Consumer<String> log) throws IOException {
        this.data = gameDir.resolve("norlanex-app");
        this.log = log;
        JsonObject me = seed.getAsJsonObject("me");
        meUuid = str(me, "uuid");
        meName = str(me, "name");
        account = me.has("account") ? str(me, "account") : "msa";
        publicAddress = me.has("publicAddress") ? str(me, "publicAddress") : null;
        signedIn = !me.has("signedIn") || me.get("signedIn").getAsBoolean();
        dnd = flag(me, "dnd");
        canPost = flag(me, "canPost");
        for (JsonElement e : arr(seed, "players")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (p.has("skin")) p.add("skin", skinOf(p.getAsJsonObject("skin")));
            people.put(str(p, "uuid"), p);
        }
        for (JsonElement e : arr(seed, "incoming")) incoming.add(uuidOf(e.getAsString()));
        for (JsonElement e : arr(seed, "outgoing")) outgoing.add(uuidOf(e.getAsString()));
        if (seed.has("party") && seed.get("party").isJsonObject()) {
            JsonObject p = seed.getAsJsonObject("party");
            List<String> m = new ArrayList<>();
            for (JsonElement e : arr(p, "members")) m.add(uuidOf(e.getAsString()));
            party = party(uuidOf(str(p, "leader")), m);
        }
        long now = now();
        for (JsonElement e : arr(seed, "messages")) {
            JsonObject m = e.getAsJsonObject();
            String from = uuidOf(str(m, "from"));
            String kind = m.has("kind") ? str(m, "kind") : "text";
            message(from, uuidOf(str(m, "to")), kind, str(m, "body"),
                    kind.equals("text") ? new JsonObject() : obj("name", str(m, "body")), now - m.get("ago").getAsLong());
            if (!flag(m, "unread")) unread.remove(from);
        }
        JsonObject w = sub(seed, "wardrobe");
        for (JsonElement e : arr(w, "skins")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonObject img = skinOf(s);
            s.remove("color");
            s.add("url", img.get("url"));
            s.add("file", img.get("file"));
            skins.add(s);
        }
        worn = str(w, "worn");
        cape = str(w, "cape");
        locked = sub(w, "locked");
        JsonObject clips = sub(seed, "clips");
        for (JsonElement e : arr(clips, "feed")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("liked", false);
            feed.add(c);
        }
        for (JsonElement e : arr(clips, "mine")) {
            JsonObject c = e.getAsJsonObject();
            addClip(str(c, "name"), str(c, "game"), c.get("duration").getAsDouble(), now - c.get("ago").getAsLong());
        }
        for (JsonElement e : arr(seed, "announcements")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject p = post(str(a, "body"), str(a, "authorName"), now - a.get("ago").getAsLong());
            p.addProperty("likes", a.get("likes").getAsInt());
        }
        JsonObject media = sub(seed, "media");
        source = str(media, "source");
        playing = flag(media, "playing");
        for (JsonElement e : arr(media, "tracks")) tracks.add(e.getAsJsonObject());
    }

    // ---- the endpoints ----

    synchronized JsonObject call(String method, String path, Map<String, String> q, JsonObject b)
            throws Exception {
        if (!signedIn && !LOCAL.contains(path)) throw new Fail(403, "Not signed in to Norlanex");
        if (method.equals("GET") && path.startsWith("/messages/")) return history(path.substring(10));
        return switch (method + " " + path) {
            case "GET /state" -> obj("signedIn", signedIn, "dnd", dnd, "uuid", meUuid, "name", meName,
                    "world", world == null ? null : obj("id", world.get("id"), "direct", world.get("direct")));
            case "GET /events" -> events(q.containsKey("after") ? Long.parseLong(q.get("after")) : 0);
            case "GET /friends" -> friends();
            case "POST /friends/request" -> request(str(b, "name").trim());
            case "POST /friends/respond" -> respond(str(b, "uuid"), flag(b, "accept"));
            case "POST /send" -> {
                String text = str(b, "body");
                if (text.isBlank()) throw new Fail(400, "Empty message");
                yield obj("message", send(meUuid, friend(str(b, "to")), "text", text, new JsonObject()));
            }
            case "GET /party" -> {
                JsonArray inv = new JsonArray();
                invites.forEach(inv::add);
                yield obj("party", party, "invites", inv);
            }
            case "POST /party/accept" -> {
                JsonObject inv = invite(str(b, "id"));
                invites.remove(inv);
                String leader = str(inv.getAsJsonObject("from"), "uuid");
                party = party(leader, List.of(leader, meUuid));
                emit("party", "party", party);
                yield obj("party", party);
            }
            case "POST /party/decline" -> { invites.remove(invite(str(b, "id"))); yield obj(); }
            case "POST /party/leave" -> {
                if (party == null) throw new Fail(409, "You're not in a party");
                party = null;
                emit("party", "party", null);
                yield obj();
            }
            case "POST /party/warp" -> warp();
            case "POST /pack/install" -> install(str(b, "name"), str(b, "code"));
            case "POST /presence/server" -> {
                server = str(b, "server");
                log.accept("presence: server \"" + server + "\"");
                yield obj();
            }
            case "POST /stats" -> {
                for (String k : List.of("kills", "deaths", "hits"))
                    stats.addProperty(k, (long) (num(stats, k) + num(b, k)));
                stats.addProperty("bestCombo", (long) Math.max(num(stats, "bestCombo"), num(b, "bestCombo")));
                log.accept("stats: " + b + ", totals " + stats);
                yield stats.deepCopy();
            }
            case "GET /capes" -> capes();
            case "GET /skins" -> skinsByPlayer();
            case "GET /wardrobe" -> {
                JsonArray a = new JsonArray();
                for (JsonObject s : skins)
                    a.add(obj("id", s.get("id"), "name", s.get("name"), "file", s.get("file"), "variant", s.get("variant")));
                yield obj("skins", a, "cape", cape, "locked", locked.deepCopy(), "account", obj("kind", account));
            }
            case "POST /wardrobe/skin" -> {
                JsonObject s = skin(str(b, "id"));
                worn = str(s, "id");
                yield obj("file", s.get("file"), "slim", "slim".equals(str(s, "variant")));
            }
            case "POST /wardrobe/skin/save" -> saveSkin(b);
            case "POST /wardrobe/cape" -> {
                String c = str(b, "cape");
                if (locked.has(c)) throw new Fail(403, locked.get(c).getAsString());
                cape = c;
                yield obj("cape", cape);
            }
            case "GET /media" -> media();
            case "POST /media/command" -> mediaCommand(str(b, "command"));
            case "POST /clip/auto" -> {
                String reason = str(b, "reason");
                saveClip("Clip saved", reason.isEmpty() ? "The last 30 seconds" : "The last 30 seconds · " + reason);
                yield obj();
            }
            case "GET /clips/mine" -> obj("clips", list(mine, 0));
            case "GET /clips/feed" -> obj("clips", list(feed, q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0));
            case "POST /clips/like" -> like(clip(str(b, "id")));
            case "POST /clips/open" -> {
                JsonObject c = b.has("id") ? clip(str(b, "id")) : find(mine, "path", str(b, "path"), "No such clip");
                log.accept("playing clip " + (c.has("path") ? str(c, "path") : str(c, "id")));
                yield obj();
            }
            case "POST /shots/copy" -> { log.accept("copied image to the clipboard: " + file(b)); yield obj(); }
            case "POST /shots/send" -> {
                Path f = file(b);
                String to = friend(str(b, "to"));
                yield obj("message", send(meUuid, to, "shot", f.getFileName().toString(), obj("path", f.toString())));
            }
            case "POST /open-path" -> { log.accept("opened in the file manager: " + file(b)); yield obj(); }
            case "GET /announcements" -> {
                JsonArray a = new JsonArray();
                posts.forEach(a::add);
                yield obj("posts", a, "canPost", canPost);
            }
            case "POST /announcements" -> {
                if (!canPost) throw new Fail(403, "Only Norlanex staff can post news");
                String text = str(b, "body").trim();
                if (text.isEmpty()) throw new Fail(400, "Empty post");
                yield post(text, meName, now());
            }
            case "POST /announcements/like" -> {
                long id = b.get("id").getAsLong();
                yield like(posts.stream().filter(p -> p.get("id").getAsLong() == id).findFirst()
                        .orElseThrow(() -> new Fail(404, "No such post")));
            }
            case "POST /emote" -> { log.accept("playing emote " + str(b, "id")); yield obj(); }
            case "POST /world/host" -> {
                int p = (int) num(b, "port");
                if (p <= 0) throw new Fail(400, "No port to share");
                world = obj("id", "w" + ++ids, "name", str(b, "name"), "port", p, "mc", str(b, "mc"),
                        "loader", str(b, "loader"), "direct", publicAddress == null ? null : publicAddress + ":" + p);
                yield obj("id", world.get("id"), "direct", world.get("direct"));
            }
            case "POST /world/invite" -> {
                if (world == null) throw new Fail(409, "You aren't hosting a world");
                yield obj("message", send(meUuid, friend(str(b, "uuid")), "world", str(world, "name"),
                        obj("id", world.get("id"), "direct", world.get("direct"))));
            }
            case "POST /world/stop" -> { world = null; yield obj(); }
            case "GET /world/offline-guest" -> {
                String name = q.getOrDefault("name", "");
                yield obj("offline", world != null && people.values().stream().anyMatch(p -> flag(p, "friend")
                        && str(p, "name").equalsIgnoreCase(name) && "offline".equals(str(p, "account"))));
            }
            default -> throw new Fail(404, "No such endpoint: " + method + " " + path);
        };
    }

    /** Long poll: answers at once when newer events exist, else waits up to 25 s. */
    private JsonObject events(long after) throws InterruptedException {
        long end = System.currentTimeMillis() + POLL_MS;
        while (true) {
            JsonArray out = new JsonArray();
            for (JsonObject e : events) if (e.get("seq").getAsLong() > after) out.add(e);
            long left = end - System.currentTimeMillis();
            // A cursor past ours (from an app run that counted further) gets our seq back at once.
            if (!out.isEmpty() || after > seq || left <= 0 || stopped) return obj("seq", seq, "events", out);
            wait(left);
        }
    }

    synchronized void stop() { stopped = true; notifyAll(); }

    /**
     * join NAME: the friend's game logs in to the world hosted through /world/host, at its port on
     * this machine (the game's stand-in LAN: the name as one line, answered with one line). Outside
     * the lock, as the game asks this bridge while the login runs.
     */
    String join(String name) {
        int p;
        synchronized (this) {
            if (world == null) return "error: no hosted world";
            p = (int) num(world, "port");
        }
        try (java.net.Socket s = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), p)) {
            s.getOutputStream().write((name + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            String reply = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(),
                    java.nio.charset.StandardCharsets.UTF_8)).readLine();
            return reply != null && reply.startsWith("joined") ? "ok (" + reply + ")" : "error: " + reply;
        } catch (IOException e) {
            return "error: " + e.getMessage();
        }
    }

    private JsonObject friends() {
        JsonArray f = new JsonArray(), in = new JsonArray(), out = new JsonArray();
        for (JsonObject p : people.values()) {
            if (!flag(p, "friend")) continue;
            boolean online = flag(p, "online");
            JsonObject u = obj("uuid", p.get("uuid"), "name", p.get("name"), "online", online,
                    "unread", unread.getOrDefault(str(p, "uuid"), 0));
            if (online && p.has("presence")) u.add("presence", p.get("presence"));
            f.add(u);
        }
        for (String u : incoming) in.add(who(u));
        for (String u : outgoing) out.add(who(u));
        return obj("friends", f, "incoming", in, "outgoing", out);
    }

    private JsonObject history(String uuid) {
        friend(uuid);
        unread.remove(uuid);
        JsonArray a = new JsonArray();
        for (JsonObject m : messages)
            if (uuid.equals(str(m, "from")) || uuid.equals(str(m, "to"))) a.add(m);
        return obj("messages", a);
    }

    private JsonObject request(String name) {
        String u = uuidOf(name);
        if (u.equals(meUuid)) throw new Fail(400, "That's you");
        JsonObject p = people.get(u);
        if (flag(p, "friend")) throw new Fail(409, "You're already friends with " + str(p, "name"));
        if (incoming.remove(u)) { // they asked first: that makes the friendship
            p.addProperty("friend", true);
            return obj("status", "friends");
        }
        if (!outgoing.contains(u)) outgoing.add(u);
        return obj("status", "sent");
    }

    private JsonObject respond(String uuid, boolean accept) {
        if (!incoming.remove(uuid)) throw new Fail(404, "No request from that player");
        if (accept) people.get(uuid).addProperty("friend", true);
        return obj();
    }

    private JsonObject warp() {
        if (party == null) throw new Fail(409, "You're not in a party");
        if (!meUuid.equals(str(party, "leader"))) throw new Fail(403, "Only the party leader can warp the party");
        JsonObject target = world != null ? obj("kind", "world", "name", world.get("name"), "id", world.get("id"), "port", world.get("port"))
                : !server.isEmpty() ? obj("kind", "server", "address", server) : null;
        if (target == null) throw new Fail(409, "Join a server or host your world first");
        log.accept("party warped to " + target);
        return obj("target", target);
    }

    /** Accepted at once; the outcome comes as a pack-installed event, as from the app. */
    private JsonObject install(String name, String code) {
        String pack = packCodes.get(code);
        if (pack != null) log.accept("installed modpack " + pack + " as a launcher instance");
        emit("pack-installed", "ok", pack != null, "name", pack != null ? pack : name, "request", "install-" + ++ids,
                "error", pack != null ? null : "That modpack code is unknown or has expired");
        return obj();
    }

    private JsonObject capes() {
        JsonObject o = new JsonObject();
        for (JsonObject p : people.values())
            if (p.has("cape")) o.addProperty(str(p, "uuid").replace("-", ""), str(p, "cape"));
        if (!cape.isEmpty()) o.addProperty(meUuid.replace("-", ""), cape);
        return o;
    }

    private JsonObject skinsByPlayer() {
        JsonObject o = new JsonObject();
        for (JsonObject p : people.values())
            if (p.has("skin")) o.add(str(p, "uuid").replace("-", ""), p.get("skin"));
        if (!worn.isEmpty()) {
            JsonObject s = skin(worn);
            o.add(meUuid.replace("-", ""), obj("url", s.get("url"), "file", s.get("file"),
                    "slim", "slim".equals(str(s, "variant"))));
        }
        return o;
    }

    private JsonObject saveSkin(JsonObject b) throws IOException {
        byte[] png;
        BufferedImage img;
        try {
            png = Base64.getDecoder().decode(str(b, "png"));
            img = ImageIO.read(new ByteArrayInputStream(png));
        } catch (IllegalArgumentException e) { throw new Fail(400, "The skin is not base64"); }
        if (img == null || img.getWidth() != 64 || img.getHeight() != 64)
            throw new Fail(400, "A skin must be a 64×64 PNG");
        JsonObject f = store(png);
        String name = str(b, "name").isBlank() ? "Skin" : str(b, "name").trim();
        JsonObject s = obj("id", "skin" + ++ids, "name", name,
                "variant", "slim".equals(str(b, "variant")) ? "slim" : "classic", "url", f.get("url"), "file", f.get("file"));
        skins.add(s);
        if (flag(b, "apply")) worn = str(s, "id");
        return obj("file", s.get("file"), "id", s.get("id"));
    }

    private JsonObject media() {
        if (tracks.isEmpty()) return obj();
        advance();
        JsonObject t = tracks.get(track);
        return obj("title", t.get("title"), "artist", t.get("artist"), "source", source, "position", pos,
                "duration", t.get("duration"), "playing", playing, "canSeek", false);
    }

    /** Moves the playhead on by the time passed, into the next tracks when one ends. */
    private void advance() {
        long now = System.currentTimeMillis();
        if (playing) pos += (now - posAt) / 1000.0;
        posAt = now;
        double d;
        while (playing && (d = num(tracks.get(track), "duration")) > 0 && pos >= d) {
            pos -= d;
            track = (track + 1) % tracks.size();
        }
    }

    private JsonObject mediaCommand(String cmd) {
        if (tracks.isEmpty()) throw new Fail(409, "Nothing is playing");
        advance();
        switch (cmd) {
            case "playPause" -> playing = !playing;
            case "next" -> { track = (track + 1) % tracks.size(); pos = 0; }
            case "previous" -> { track = (track + tracks.size() - 1) % tracks.size(); pos = 0; }
            default -> throw new Fail(400, "Unknown command " + cmd);
        }
        return media();
    }

    private void saveClip(String title, String sub) {
        String name = "Minecraft " + new java.text.SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new java.util.Date()) + ".mp4";
        addClip(name, "Minecraft", 30, now());
        log.accept("saved clip " + name);
        emit("clip", "title", title, "sub", sub);
    }

    private void addClip(String name, String game, double duration, long modified) {
        mine.add(0, obj("id", "m" + ++ids, "name", name, "game", game, "duration", duration,
                "modified", modified, "path", data.resolve("clips").resolve(name).toString()));
    }

    /** Up to 24 clips from offset; thumbnails point at this server. */
    private JsonArray list(List<JsonObject> clips, int offset) {
        JsonArray a = new JsonArray();
        for (JsonObject c : clips.subList(Math.min(offset, clips.size()), Math.min(offset + 24, clips.size()))) {
            JsonObject o = c.deepCopy();
            o.addProperty("thumb", thumbUrl(str(c, "id")));
            a.add(o);
        }
        return a;
    }

    private String thumbUrl(String id) { return "http://127.0.0.1:" + port + "/thumbs/" + id + ".png"; }

    private JsonObject clip(String id) {
        for (List<JsonObject> l : List.of(feed, mine))
            for (JsonObject c : l) if (str(c, "id").equals(id)) return c;
        throw new Fail(404, "No such clip");
    }

    /** Toggles our like on a clip or a post. */
    private static JsonObject like(JsonObject o) {
        boolean on = !flag(o, "liked");
        o.addProperty("liked", on);
        o.addProperty("likes", Math.max(0, o.get("likes").getAsInt() + (on ? 1 : -1)));
        return obj("likes", o.get("likes"), "liked", on);
    }

    /** A 16:9 thumbnail for a known clip, coloured from its id. */
    synchronized byte[] thumb(String id) {
        clip(id);
        return thumbs.computeIfAbsent(id, State::paint);
    }

    /** A 16:9 picture coloured from a key. */
    private static byte[] paint(String key) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((key.hashCode() & 0xFF) / 255f, 0.55f, 0.7f);
        g.setPaint(new GradientPaint(0, 0, c, 320, 180, c.darker().darker()));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        return png(img);
    }

    private Path file(JsonObject b) {
        Path p = Path.of(str(b, "path"));
        if (!Files.exists(p)) throw new Fail(404, "No such file: " + p);
        return p;
    }

    private JsonObject post(String body, String author, long created) {
        JsonObject p = obj("id", ++ids, "body", body, "authorName", author, "created", created,
                "liked", false, "likes", 0);
        posts.add(0, p);
        return p;
    }

    // ---- the friend's side ----

    /**
     * One control line, a friend's side (NAME: a friend's name): message NAME TEXT |
     * share NAME world [PORT] WORLD | share NAME invite ADDRESS | share NAME clip|shot|pack TITLE |
     * online NAME | offline NAME | playing NAME SERVER|- [INSTANCE] | party-invite NAME |
     * warp NAME world [PORT] WORLD | warp NAME server ADDRESS | request NAME | accept NAME |
     * remove NAME | announce TEXT | voice screenshot | emote NAME EMOTE | clip TITLE | SUB |
     * dnd on|off | sign-out | sign-in (and join NAME, see join). PORT (default 25565) is where this
     * machine reaches the friend's world. Answers "ok" or "error: …".
     */
    synchronized String control(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        String[] a = arg.split("\\s+", 2);
        String rest = a.length > 1 ? a[1] : "";
        try {
            switch (w[0]) {
                case "message" -> send(friendNamed(a[0]), meUuid, "text", need(rest), new JsonObject());
                case "share" -> {
                    String[] k = need(rest).split("\\s+", 2);
                    String f = friendNamed(a[0]), body = need(k.length > 1 ? k[1] : "");
                    JsonObject meta = switch (k[0]) {
                        case "world" -> { // the app relays the friend's world to a local port
                            JsonObject wo = world(body);
                            body = wo.remove("name").getAsString();
                            wo.addProperty("id", "w" + ++ids);
                            yield wo;
                        }
                        case "invite" -> obj("address", body);
                        case "pack" -> obj("name", body);
                        case "clip" -> { // a published clip of theirs
                            JsonObject c = obj("id", "c" + ++ids, "title", body, "ownerName", str(people.get(f), "name"),
                                    "durationMs", 30_000, "likes", 0, "liked", false);
                            feed.add(0, c);
                            yield obj("id", c.get("id"), "thumb", thumbUrl(str(c, "id")));
                        }
                        case "shot" -> { // the app saves the received screenshot
                            Path shot = data.resolve("shots").resolve(body.replaceAll("[^\\w.-]", "_") + ".png");
                            try {
                                Files.createDirectories(shot.getParent());
                                Files.write(shot, paint(body));
                            } catch (IOException e) { throw new UncheckedIOException(e); }
                            yield obj("path", shot.toAbsolutePath().toString());
                        }
                        default -> throw new Fail(400, "kind is world, invite, clip, shot or pack");
                    };
                    send(f, meUuid, k[0], body, meta);
                }
                case "online", "offline" -> presence(friendNamed(a[0]), w[0].equals("online"),
                        w[0].equals("online") ? obj("state", "launcher") : null);
                case "playing" -> {
                    String[] s = need(rest).split("\\s+", 2);
                    JsonObject p = obj("state", "playing");
                    if (!s[0].equals("-")) p.addProperty("server", s[0]);
                    if (s.length > 1) p.addProperty("instance", s[1]);
                    presence(friendNamed(a[0]), true, p);
                }
                case "party-invite" -> {
                    JsonObject inv = obj("id", "i" + ++ids, "from", who(friendNamed(a[0])), "created", now());
                    invites.add(inv);
                    emit("party-invite", "id", inv.get("id"), "from", inv.get("from"));
                }
                case "warp" -> {
                    String f = friendNamed(a[0]);
                    String[] t = need(rest).split("\\s+", 2);
                    String where = need(t.length > 1 ? t[1] : "");
                    JsonObject target = switch (t[0]) {
                        case "world" -> { JsonObject wo = world(where); wo.addProperty("kind", "world"); yield wo; }
                        case "server" -> obj("kind", "server", "address", where);
                        default -> throw new Fail(400, "warp NAME world WORLD | server ADDRESS");
                    };
                    emit("party-warp", "from", who(f), "target", target);
                }
                case "request" -> {
                    String u = personNamed(a[0]);
                    if (flag(people.get(u), "friend")) throw new Fail(409, a[0] + " is a friend already");
                    if (outgoing.remove(u)) { // we asked first: that makes the friendship
                        accepted(u);
                    } else {
                        if (!incoming.contains(u)) incoming.add(u);
                        emit("friend-request", "from", who(u));
                    }
                }
                case "accept" -> {
                    String u = personNamed(a[0]);
                    if (!outgoing.remove(u)) throw new Fail(409, "no request to " + a[0]);
                    accepted(u);
                }
                case "remove" -> {
                    String u = friendNamed(a[0]);
                    people.get(u).addProperty("friend", false);
                    unread.remove(u);
                    emit("friend-removed", "uuid", u);
                }
                case "announce" -> emit("announcement", "post", post(need(arg), "Norlanex", now()));
                case "voice" -> {
                    if (!arg.equals("screenshot")) throw new Fail(400, "voice screenshot");
                    emit("voice", "action", "screenshot");
                }
                case "emote" -> emit("emote", "uuid", friendNamed(a[0]).replace("-", ""), "id", need(rest));
                case "clip" -> {
                    String[] t = need(arg).split("\\|", 2);
                    saveClip(t[0].trim(), t.length > 1 ? t[1].trim() : "");
                }
                case "dnd" -> {
                    if (!arg.equals("on") && !arg.equals("off")) throw new Fail(400, "dnd on|off");
                    dnd = arg.equals("on");
                    emit("dnd", "on", dnd);
                }
                case "sign-out" -> {
                    signedIn = false;
                    party = null;
                    invites.clear();
                    emit("signed-out");
                }
                case "sign-in" -> { signedIn = true; emit("signed-in"); }
                default -> throw new Fail(400, "unknown control word " + w[0]);
            }
            return "ok";
        } catch (Fail f) {
            return "error: " + f.getMessage();
        }
    }

    /** "[port] name" of a friend's world: {name, port}; the port defaults to 25565 on this machine. */
    private static JsonObject world(String s) {
        String[] t = s.split("\\s+", 2);
        boolean port = t.length > 1 && t[0].matches("\\d{1,5}");
        return obj("name", port ? t[1] : s, "port", port ? Integer.parseInt(t[0]) : 25565);
    }

    /** They took our friend request. */
    private void accepted(String uuid) {
        people.get(uuid).addProperty("friend", true);
        emit("friend-accepted", "uuid", uuid, "name", str(people.get(uuid), "name"));
    }

    private void presence(String uuid, boolean online, JsonObject p) {
        JsonObject f = people.get(uuid);
        f.addProperty("online", online);
        if (p == null) f.remove("presence");
        else f.add("presence", p);
        emit("presence", "uuid", uuid, "online", online, "presence", p);
    }

    // ---- helpers ----

    private JsonObject send(String from, String to, String kind, String body, JsonObject meta) {
        JsonObject m = message(from, to, kind, body, meta, now());
        emit("message", "message", m);
        return m;
    }

    private JsonObject message(String from, String to, String kind, String body, JsonObject meta, long created) {
        if (kind.equals("pack") && !from.equals(meUuid)) { // a shared pack gets a code to install it by
            String code = HexFormat.of().formatHex(rnd());
            packCodes.put(code, body);
            meta.addProperty("code", code);
        }
        JsonObject m = obj("id", ++ids, "from", from, "to", to, "kind", kind, "body", body, "meta", meta, "created", created);
        messages.add(m);
        if (!from.equals(meUuid)) unread.merge(from, 1, Integer::sum);
        return m;
    }

    private static byte[] rnd() {
        byte[] b = new byte[4];
        new java.security.SecureRandom().nextBytes(b);
        return b;
    }

    private void emit(String type, Object... kv) {
        JsonObject e = obj(kv);
        e.addProperty("seq", ++seq);
        e.addProperty("type", type);
        events.addLast(e);
        while (events.size() > 500) events.removeFirst();
        notifyAll();
    }

    /** The entry of list whose key is value; else a 404 saying missing. */
    private static JsonObject find(List<JsonObject> list, String key, String value, String missing) {
        return list.stream().filter(o -> str(o, key).equals(value)).findFirst().orElseThrow(() -> new Fail(404, missing));
    }

    private JsonObject invite(String id) {
        return find(invites, "id", id, "No such party invite");
    }

    private JsonObject party(String leader, List<String> members) {
        JsonArray m = new JsonArray();
        for (String u : members) m.add(who(u));
        return obj("id", "p" + ++ids, "leader", leader, "members", m);
    }

    private JsonObject skin(String id) {
        return find(skins, "id", id, "No such skin");
    }

    /** A seed skin: {url} as given, or {color, slim} painted into a skin file of the app's own. */
    private JsonObject skinOf(JsonObject s) throws IOException {
        boolean slim = flag(s, "slim") || "slim".equals(str(s, "variant"));
        if (!s.has("color")) return obj("url", s.get("url"), "slim", slim);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.decode(str(s, "color"));
        g.setColor(c);
        g.fillRect(0, 0, 32, 16);   // head
        g.fillRect(0, 16, 56, 16);  // right leg, body, right arm
        g.fillRect(16, 48, 32, 16); // left leg, left arm
        g.setColor(c.brighter());
        g.fillRect(8, 8, 8, 8);     // face
        g.setColor(Color.BLACK);
        g.fillRect(9, 12, 2, 1);
        g.fillRect(13, 12, 2, 1);
        g.dispose();
        JsonObject f = store(png(img));
        f.addProperty("slim", slim);
        return f;
    }

    /** Keeps a skin PNG under its content hash: {url on the skin host, local file}. */
    private JsonObject store(byte[] png) throws IOException {
        String hash;
        try { hash = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(png)); }
        catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
        Path f = data.resolve("skins").resolve(hash + ".png");
        Files.createDirectories(f.getParent());
        if (!Files.exists(f)) Files.write(f, png);
        return obj("url", "https://skinhost.example/u/skins/" + hash + ".png", "file", f.toAbsolutePath().toString());
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", o); } catch (IOException e) { throw new UncheckedIOException(e); }
        return o.toByteArray();
    }

    private String uuidOf(String name) {
        return name.equalsIgnoreCase(meName) ? meUuid : people.values().stream()
                .filter(p -> str(p, "name").equalsIgnoreCase(name)).map(p -> str(p, "uuid")).findFirst()
                .orElseThrow(() -> new Fail(404, "No player named " + name));
    }

    /** A known player by name, or a new one (a Norlanex user the seed didn't list). */
    private String personNamed(String name) {
        if (name.isEmpty()) throw new Fail(400, "name missing");
        try { return uuidOf(name); } catch (Fail f) {
            String u = UUID.nameUUIDFromBytes(("norlanex:" + name).getBytes()).toString();
            people.put(u, obj("uuid", u, "name", name));
            return u;
        }
    }

    private String friendNamed(String name) {
        String u = uuidOf(name);
        if (!flag(people.get(u), "friend")) throw new Fail(404, name + " is not a friend");
        return u;
    }

    private String friend(String uuid) {
        JsonObject p = people.get(uuid);
        if (p == null || !flag(p, "friend")) throw new Fail(404, "Not a friend");
        return uuid;
    }

    private JsonObject who(String uuid) {
        return obj("uuid", uuid, "name", uuid.equals(meUuid) ? meName : str(people.get(uuid), "name"));
    }

    private static String need(String s) {
        if (s.isBlank()) throw new Fail(400, "text missing");
        return s;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static JsonObject sub(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean();
    }

    private static double num(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsDouble() : 0;
    }

    /** A JSON object from key/value pairs; a null value stays as JSON null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement j ? j
                    : v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
