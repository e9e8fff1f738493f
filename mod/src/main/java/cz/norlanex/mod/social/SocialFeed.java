/*
 * A background daemon thread keeps a local snapshot of the user's social state in static fields.
 * It first loads account state, friends and party from the local bridge, then repeatedly
 * long-polls an event cursor and applies each event to that state. The state covers the friend
 * list, message history, unread counts, party, pack install states and a small toast queue that UI
 * code reads each frame. Public actions such as open, send, installPack and the party calls post
 * to the bridge asynchronously and update the same state when replies arrive. Maps are guarded by
 * locking the map itself, and lists are replaced whole with immutable copies in volatile fields.
 */
package cz.norlanex.mod.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.NorlanexLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live feed from the Norlanex Client bridge: a background long-poll on
 * /events turns presence changes and incoming messages into local toast
 * notifications.
 */
public final class SocialFeed {
    private SocialFeed() {}

    /**
     * unread is filled in only by rebuildFriends from the unread map; presence is the display
     * string built by presence(), and server is null unless the friend is playing on a server.
     */
    public record Friend(String uuid, String name, boolean online, String presence, String server, int unread) {}
    /**
     * meta is never null: msg() substitutes an empty object when the payload has none.
     */
    public record Msg(long id, String from, String kind, String body, JsonObject meta, long created) {}

    /** A toast with a short life + a level, so the HUD can color + replay it. */
    public record Toast(String title, String text, String hint, long shownAt, boolean important) {}

    /**
     * Set from /state during the initial sync and on connected or signed-in events; the signed-out
     * event clears it.
     */
    public static volatile boolean signedIn;
    /**
     * The user's uuid; it is compared against message senders and the party leader. It stays empty
     * until a signed-in /state arrives.
     */
    public static volatile String me = "";
    public static volatile String myName = "";
    /**
     * Only the initial sync in run() updates this; a connected or signed-in event leaves it as it
     * was.
     */
    public static volatile String hostingWorld;   // world id we're sharing with friends, if any
    public static volatile String hostingDirect;  // direct address of the hosted world, if any
    public static volatile String error;          // last bridge error
    public static volatile boolean dnd;           // "Do Not Disturb" — silences regular toasts
    private static volatile List<Friend> friends = List.of();
    /**
     * Keyed by the other participant's uuid. open() replaces a conversation wholesale, while
     * message events append to it.
     */
    private static final Map<String, List<Msg>> history = new HashMap<>();
    /**
     * Per-friend counts; Friend records pick these up only when rebuildFriends runs.
     */
    private static final Map<String, Integer> unread = new HashMap<>();
    // Toasts are shown one at a time. A queue (not a single slot) so a
    // burst — a status change + a message + a friend request landing
    // together — doesn't drop the earlier ones.
    private static final java.util.Deque<Toast> toasts = new java.util.ArrayDeque<>();

    // Norlanex Party
    public static volatile JsonObject party;            // our party, or null
    /**
     * Replaced whole by setParty and cleared by the signed-out event.
     */
    private static volatile List<JsonObject> partyInvites = List.of();
    /**
     * Holds the whole party-warp event and is cleared when a party update reports no party.
     */
    public static volatile JsonObject partyWarp;        // last warp offer to follow, or null
    /**
     * Pack name mapped to "installing", "done" or an error text.
     */
    private static final Map<String, String> packs = new HashMap<>();

    /**
     * Event cursor, used only by the feed thread; it survives reconnects, so polling resumes after
     * the last seen sequence.
     */
    private static long seq;
    /**
     * Non-null once a feed thread has been started, which stops start() from launching a second
     * one.
     */
    private static Thread thread;

    /**
     * Synchronized so two concurrent callers can't both see a null thread. If the bridge config is
     * absent, thread stays null and a later call can try again.
     */
    public static synchronized void start() {
        if (thread != null || !Bridge.available()) return;
        thread = new Thread(SocialFeed::run, "norlanex-social");
        // Daemon, so the poller never keeps the JVM alive on shutdown.
        thread.setDaemon(true);
        thread.start();
    }

    public static List<Friend> friends() { return friends; }

    public static int totalUnread() {
        // Summed under the map's lock so the feed thread can't change counts mid-stream.
        synchronized (unread) { return unread.values().stream().mapToInt(Integer::intValue).sum(); }
    }
    public static List<Msg> history(String uuid) {
        // Returns a copy so callers can iterate while the feed thread appends new messages.
        synchronized (history) { return new ArrayList<>(history.getOrDefault(uuid, List.of())); }
    }

    /** The front toast, or null; toasts shown for over 5 seconds are dropped. */
    public static Toast peekToast() {
        synchronized (toasts) {
            // Only toasts that have been stamped with a show time can expire; an unstamped toast
            // with shownAt 0 waits indefinitely. peekToast never stamps, so it alone never starts
            // a toast's clock.
            while (!toasts.isEmpty()
                    && (toasts.peekFirst().shownAt() != 0
                        && System.currentTimeMillis() - toasts.peekFirst().shownAt() > 5000))
                toasts.pollFirst();
            return toasts.peekFirst();
        }
    }

    /** The front toast, or null; stamps its show time the first time it's returned. */
    public static Toast currentToast() {
        synchronized (toasts) {
            while (!toasts.isEmpty() && toasts.peekFirst().shownAt() != 0
                    && System.currentTimeMillis() - toasts.peekFirst().shownAt() > 5000)
                toasts.pollFirst();
            Toast t = toasts.peekFirst();
            // Records are immutable, so the head is swapped for a copy that carries the show time.
            // Example: a toast first returned at t=1000 is dropped by the first call after t=6000.
            if (t != null && t.shownAt() == 0) {
                toasts.pollFirst();
                t = new Toast(t.title(), t.text(), t.hint(), System.currentTimeMillis(), t.important());
                toasts.addFirst(t);
            }
            return t;
        }
    }

    /**
     * Regular toasts get the chat-key hint by default.
     */
    private static void toast(String t, String s) { toast(t, s, "U = open chat"); }
    public static void notify(String t, String s, String hint) { toast(t, s, hint); }
    private static void toast(String t, String s, String hint) {
        // Under Do Not Disturb regular toasts are discarded, not deferred; clipToast doesn't check
        // this flag.
        if (dnd) return;
        synchronized (toasts) {
            // The queue is capped at 5, so a sixth toast arriving while five are waiting is
            // silently dropped.
            if (toasts.size() < 5) toasts.addLast(new Toast(t, s, hint, 0, false));
        }
    }
    private static void clipToast(String t, String s) {
        synchronized (toasts) {
            // A clip banner replaces any earlier one and jumps to the front of the queue, ahead of
            // regular toasts.
            toasts.removeIf(Toast::important); // only one clip banner at a time
            toasts.addFirst(new Toast(t, s, "", 0, true));
        }
    }
    /** Dev hook: push a clip banner without a bridge event. */
    public static void testClipToast(String t, String s) { clipToast(t, s); }

    // ---- Norlanex Party ----

    public static List<JsonObject> partyInvites() { return partyInvites; }
    public static boolean partyLeader() {
        // party is read once into a local, so the null check and the leader lookup see the same
        // object even if the feed thread swaps it.
        JsonObject p = party; return p != null && me.equals(p.get("leader").getAsString());
    }

    public static void acceptParty(String id) { partyCall("/party/accept", id); }
    public static void declineParty(String id) { partyCall("/party/decline", id); }
    public static void leaveParty() { partyCall("/party/leave", null); }
    public static void warpParty() {
        // Only a failure is recorded in error; on success a local confirmation toast is queued.
        Bridge.async(() -> Bridge.post("/party/warp", new JsonObject()))
            .whenComplete((r, e) -> { if (e != null) error = rootMessage(e); else toast("Party", "Your party got the invite to join you", ""); });
    }

    private static void partyCall(String path, String id) {
        JsonObject b = new JsonObject();
        if (id != null) b.addProperty("id", id);
        // The party is re-fetched whether or not the post failed, so local state follows the app's
        // view either way.
        Bridge.async(() -> Bridge.post(path, b)).whenComplete((r, e) -> {
            if (e != null) error = rootMessage(e);
            refreshPartyAsync();
        });
    }

    /**
     * Async failures arrive wrapped, first by Bridge.async's RuntimeException and then by the
     * future; walking to the innermost cause recovers the bridge's own error text.
     */
    private static String rootMessage(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) e = e.getCause();
        return e.getMessage();
    }

    private static void refreshPartyAsync() {
        // Failures are ignored: thenAccept runs only when the fetch succeeds, so stale party state
        // simply stays.
        Bridge.async(() -> Bridge.get("/party", java.time.Duration.ofSeconds(10)))
            .thenAccept(SocialFeed::setParty);
    }

    private static void setParty(JsonObject r) {
        // The "party" key must be present; a JSON null there clears the party.
        party = r.get("party").isJsonObject() ? r.getAsJsonObject("party") : null;
        List<JsonObject> inv = new ArrayList<>();
        if (r.has("invites")) for (JsonElement e : r.getAsJsonArray("invites")) inv.add(e.getAsJsonObject());
        partyInvites = List.copyOf(inv);
    }

    /**
     * Returns "?" when no member's uuid matches the leader.
     */
    public static String partyLeaderName(JsonObject p) {
        String leader = p.get("leader").getAsString();
        for (JsonElement e : p.getAsJsonArray("members")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("uuid").getAsString().equals(leader)) return u.get("name").getAsString();
        }
        return "?";
    }

    // ---- Modpack transfer ----

    /** Per-install state as last seen by the async outcome. null = none. */
    public static String packState(String name) {
        synchronized (packs) { return packs.get(name); }
    }

    /** Ask the Norlanex app to pull + install a shared pack. Fire-and-forget;
     *  the outcome arrives as a pack-installed event which updates packState. */
    public static void installPack(String name, String code) {
        // Marked as installing before the request goes out, so the UI shows progress at once.
        synchronized (packs) { packs.put(name, "installing"); }
        JsonObject b = new JsonObject();
        b.addProperty("name", name);
        b.addProperty("code", code);
        // Only a failure of the request itself is recorded here; success waits for the
        // pack-installed event.
        Bridge.async(() -> Bridge.post("/pack/install", b)).exceptionally(e -> {
            synchronized (packs) { packs.put(name, e.getMessage()); }
            return null;
        });
    }

    /** Open a DM: mark read + pull recent history. */
    public static void open(String uuid) {
        // The unread count is cleared and the list rebuilt before history is fetched, so the badge
        // drops immediately.
        synchronized (unread) { unread.remove(uuid); }
        rebuildFriends(friends);
        Bridge.async(() -> Bridge.get("/messages/" + uuid, java.time.Duration.ofSeconds(10))).thenAccept(o -> {
            List<Msg> list = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("messages")) list.add(msg(e.getAsJsonObject()));
            // The fetched list replaces any earlier history for this friend, including messages
            // appended by events.
            synchronized (history) { history.put(uuid, list); }
        });
    }

    public static void send(String to, String text) {
        JsonObject b = new JsonObject();
        b.addProperty("to", to);
        b.addProperty("body", text);
        // No toast or history update on success; the sent message comes back through the event
        // stream.
        Bridge.async(() -> Bridge.post("/send", b)).exceptionally(e -> {
            error = e.getMessage();
            return null;
        });
    }

    private static Msg msg(JsonObject m) {
        // meta falls back to an empty object when missing or not an object; the other fields are
        // required.
        JsonObject meta = m.has("meta") && m.get("meta").isJsonObject() ? m.getAsJsonObject("meta") : new JsonObject();
        return new Msg(m.get("id").getAsLong(), m.get("from").getAsString(),
                m.get("kind").getAsString(), m.get("body").getAsString(), meta, m.get("created").getAsLong());
    }

    private static void run() {
        // Retry delay in seconds: 2, 4, 8, 16, then 30 for every later failure. It resets to 2
        // after each successful sync.
        int backoff = 2;
        while (true) {
            try {
                // Any exception here or in the poll loop lands in the catch, which backs off and
                // then repeats this full sync.
                JsonObject st = Bridge.get("/state", java.time.Duration.ofSeconds(5));
                signedIn = st.get("signedIn").getAsBoolean();
                dnd = st.has("dnd") && st.get("dnd").getAsBoolean();
                if (signedIn) {
                    me = st.get("uuid").getAsString();
                    myName = st.get("name").getAsString();
                    // A "world" key is required; JSON null means nothing is being hosted.
                    hostingWorld = st.get("world").isJsonNull() ? null
                            : st.getAsJsonObject("world").get("id").getAsString();
                    // Null when there is no world, no direct field, or a JSON-null direct.
                    hostingDirect = st.get("world").isJsonNull()
                            || !st.getAsJsonObject("world").has("direct")
                            || st.getAsJsonObject("world").get("direct").isJsonNull()
                            ? null : st.getAsJsonObject("world").get("direct").getAsString();
                    refreshFriends();
                    // On this thread the party is fetched synchronously, unlike refreshPartyAsync.
                    setParty(Bridge.get("/party", java.time.Duration.ofSeconds(10)));
                }
                error = null;
                backoff = 2;
                // This loop has no normal exit; only an exception leaves it.
                while (true) { // long-poll loop
                    // The request times out after 30 seconds; a timeout throws like any other
                    // failure and leads to backoff and a resync.
                    JsonObject r = Bridge.get("/events?after=" + seq, java.time.Duration.ofSeconds(30));
                    // The cursor advances before the batch is handled, so if one handler throws,
                    // the later events in that batch are not fetched again.
                    seq = r.get("seq").getAsLong();
                    for (JsonElement e : r.getAsJsonArray("events")) handle(e.getAsJsonObject());
                }
            } catch (Exception e) {
                error = e.getMessage();
                NorlanexLog.warn("Norlanex social feed: " + e.getMessage());
                // An interrupt ends the thread for good; thread stays non-null, so start() won't
                // restart it.
                try { Thread.sleep(backoff * 1000L); } catch (InterruptedException ie) { return; }
                // Doubling is capped at 30 seconds: 16 becomes 30, not 32.
                backoff = Math.min(backoff * 2, 30);
            }
        }
    }

    private static void handle(JsonObject ev) throws Exception {
        // Unknown event types fall through the switch and are ignored.
        switch (ev.get("type").getAsString()) {
            case "message" -> {
                Msg m = msg(ev.getAsJsonObject("message"));
                // For the user's own messages, such as an echo of a send, the conversation is
                // keyed by the recipient rather than the sender.
                String other = m.from().equals(me)
                        ? ev.getAsJsonObject("message").get("to").getAsString() : m.from();
                synchronized (history) {
                    history.computeIfAbsent(other, k -> new ArrayList<>()).add(m);
                }
                // The user's own messages never count as unread or raise a toast.
                if (!m.from().equals(me)) {
                    var cur = Platform.screen();
                    // When that friend's conversation is already selected on screen, no unread
                    // count is added and no toast is shown.
                    boolean openNow = cur instanceof cz.norlanex.mod.ui.FriendsScreen fs
                            && other.equals(fs.selected());
                    if (!openNow) synchronized (unread) { unread.merge(other, 1, Integer::sum); }
                    // Falls back to "?" if the sender isn't in the current friend list.
                    String name = nameOf(other);
                    String text = switch (m.kind()) {
                        case "world" -> "Invites you to the world “" + m.body() + "”";
                        case "invite" -> "Invites you to play";
                        case "clip" -> "Sent a clip";
                        case "shot" -> "Sent a screenshot";
                        case "pack" -> "Sent a modpack";
                        default -> m.body();
                    };
                    if (!openNow) toast(name, text);
                }
                // Rebuilt so the friend list's unread badges reflect the new count.
                rebuildFriends(friends);
            }
            case "presence" -> {
                String uuid = ev.get("uuid").getAsString();
                // The old record is captured before the refresh so old and new presence can be
                // compared.
                Friend before = friends.stream().filter(f -> f.uuid().equals(uuid)).findFirst().orElse(null);
                refreshFriends();
                // Friends not previously listed, and DND, get no popup; the list is still
                // refreshed. These popups go through OnlineToast, not the queue, so DND is checked
                // here.
                if (before == null || dnd) return;
                boolean online = ev.get("online").getAsBoolean();
                JsonObject p = ev.has("presence") && ev.get("presence").isJsonObject() ? ev.getAsJsonObject("presence") : null;
                boolean playing = online && p != null && p.has("state") && "playing".equals(p.get("state").getAsString());
                // Coming online takes precedence: a friend who goes straight from offline to
                // playing gets only the online popup.
                if (online && !before.online()) {
                    cz.norlanex.mod.ui.OnlineToast.push(uuid, before.name(), "is online!");
                } else if (playing && !before.presence().startsWith("Playing")) {
                    String what = p.has("instance") && !p.get("instance").isJsonNull()
                            ? p.get("instance").getAsString() : "Minecraft";
                    cz.norlanex.mod.ui.OnlineToast.push(uuid, before.name(), "started playing " + what);
                }
            }
            case "dnd" -> dnd = ev.get("on").getAsBoolean();
            case "friend-accepted", "friend-removed" -> refreshFriends();
            case "clip" -> clipToast(ev.get("title").getAsString(), ev.get("sub").getAsString());
            case "voice" -> {
                // A voice command asked for a screenshot; save it into the
                // shots folder on the client thread.
                if ("screenshot".equals(ev.get("action").getAsString())) {
                    // Named from local time to the second.
                    String n = new java.text.SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new java.util.Date()) + ".png";
                    // The capture is queued on another executor, while the toast below is queued
                    // immediately, before the capture has run.
                    net.minecraft.class_310.method_1551().execute(() -> Platform.screenshot(new java.io.File(cz.norlanex.mod.core.Shots.dir().toFile(), n)));
                    clipToast("Norlanex", "Screenshot saved");
                }
            }
            case "announcement" -> {
                // Toast the first line of the post and bump the unread count.
                JsonObject post = ev.getAsJsonObject("post");
                String body = post.get("body").getAsString();
                // Reset only by announcementsSeen.
                newsUnread++;
                // An empty body yields an empty toast line.
                toast("Norlanex", body.lines().findFirst().orElse(""), "Friends -> Norlanex to read it");
            }
            case "emote" -> {
                // Remote emote: play it on the player with the given
                // (possibly undashed) UUID.
                try {
                    // Inserts dashes into a 32-hex-digit id, so 0123456789abcdef0123456789abcdef
                    // becomes 01234567-89ab-cdef-0123-456789abcdef. A dashed id has no 21-digit
                    // hex run, so it passes through unchanged.
                    String us = ev.get("uuid").getAsString().replaceFirst(
                        "(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)", "$1-$2-$3-$4-$5");
                    cz.norlanex.mod.core.Emotes.playFor(
                        java.util.UUID.fromString(us), ev.get("id").getAsString());
                } catch (Exception ignored) {}
            }
            case "party" -> {
                // A party update pushed from the server: mirror it, then
                // refresh the full party state.
                party = ev.get("party").isJsonObject() ? ev.getAsJsonObject("party") : null;
                // Losing the party also discards any pending warp offer.
                if (party == null) partyWarp = null;
                refreshPartyAsync();
            }
            case "party-invite" -> {
                toast(ev.getAsJsonObject("from").get("name").getAsString(),
                      "Invited you to a party", "U = answer");
                refreshPartyAsync();
            }
            case "party-warp" -> {
                partyWarp = ev;
                JsonObject t = ev.getAsJsonObject("target");
                // A world target shows its name; any other kind shows its address.
                String where = "world".equals(t.get("kind").getAsString())
                        ? "the world “" + t.get("name").getAsString() + "”"
                        : t.get("address").getAsString();
                toast("Party · " + ev.getAsJsonObject("from").get("name").getAsString(),
                      "Join me on " + where, "U = join");
            }
            case "friend-request" -> {
                toast(ev.getAsJsonObject("from").get("name").getAsString(),
                        "Wants to be friends", "Open Friends, then Requests");
                refreshFriends();
            }
            case "pack-installed" -> {
                boolean ok = ev.get("ok").getAsBoolean();
                // The state is stored under the pack's name, which packState is asked by. A null
                // error is stored as "?".
                String name = ev.get("name").getAsString();
                synchronized (packs) {
                    // Example: ok=false with a JSON-null error stores "?"; ok=true stores "done"
                    // whatever the error field holds.
                    packs.put(name, ok ? "done" : (ev.get("error").isJsonNull() ? "?" : ev.get("error").getAsString()));
                }
                toast(name, ok ? "Modpack installed — find it in the launcher"
                               : "Couldn't install the modpack");
            }
            // Only the sign-in flag and party data are cleared; friends, history and me keep their
            // last values.
            case "signed-out" -> { signedIn = false; party = null; partyInvites = List.of(); }
            case "connected", "signed-in" -> { // refresh state, then friends; force a full party load
                // Repeats the startup sync except for the hosted-world fields; a failure here
                // propagates to run() and triggers a full resync.
                JsonObject st = Bridge.get("/state", java.time.Duration.ofSeconds(5));
                signedIn = st.get("signedIn").getAsBoolean();
                dnd = st.has("dnd") && st.get("dnd").getAsBoolean();
                if (signedIn) { me = st.get("uuid").getAsString(); myName = st.get("name").getAsString(); refreshFriends(); setParty(Bridge.get("/party", java.time.Duration.ofSeconds(10))); }
            }
        }
    }

    private static String nameOf(String uuid) {
        // Linear scan of the current snapshot; "?" when no friend matches.
        for (Friend f : friends) if (f.uuid().equals(uuid)) return f.name();
        return "?";
    }

    private static void refreshFriends() throws Exception {
        JsonObject f = Bridge.get("/friends", java.time.Duration.ofSeconds(10));
        List<Friend> list = new ArrayList<>();
        for (JsonElement e : f.getAsJsonArray("friends")) {
            JsonObject u = e.getAsJsonObject();
            String uuid = u.get("uuid").getAsString();
            // A missing count is treated as 0.
            int serverUnread = u.has("unread") ? u.get("unread").getAsInt() : 0;
            // Reconcile with the app's count: keep the larger of the two.
            synchronized (unread) {
                // Counts only ever rise here: local 3 with app 1 stays 3, and an absent local
                // entry with app 2 becomes 2. A zero from the app never clears a local count.
                if (serverUnread > 0) unread.merge(uuid, serverUnread, Math::max);
            }
            // Built with 0 unread; rebuildFriends fills in the real count.
            list.add(new Friend(uuid,
                    u.get("name").getAsString(), u.get("online").getAsBoolean(),
                    presence(u), server(u), 0));
        }
        rebuildFriends(list); // merges the unread map in one place
        // Requests tab data.
        List<JsonObject> in = new ArrayList<>(), out = new ArrayList<>();
        if (f.has("incoming")) for (JsonElement e : f.getAsJsonArray("incoming")) in.add(e.getAsJsonObject());
        if (f.has("outgoing")) for (JsonElement e : f.getAsJsonArray("outgoing")) out.add(e.getAsJsonObject());
        // Request lists are replaced only after the friend list, and only when the whole fetch
        // succeeds.
        incoming = List.copyOf(in);
        outgoing = List.copyOf(out);
    }

    public static volatile int newsUnread;
    /**
     * Resets the counter the announcement events increment.
     */
    public static void announcementsSeen() { newsUnread = 0; }

    public static volatile List<JsonObject> incoming = List.of();
    public static volatile List<JsonObject> outgoing = List.of();

    /** Re-pull /friends off-thread; calls back nothing — callers re-read the
     *  volatile fields on their next frame. */
    public static void reloadFriends() {
        // The returned future is discarded, so a failed refresh leaves the old lists without any
        // error.
        Bridge.async(() -> { refreshFriends(); return new JsonObject(); });
    }

    /**
     * Copies each friend with the unread count current in the map, whatever count the record
     * carried.
     */
    private static void rebuildFriends(List<Friend> base) {
        List<Friend> out = new ArrayList<>();
        synchronized (unread) {
            for (Friend f : base) out.add(new Friend(f.uuid(), f.name(), f.online(), f.presence(), f.server(),
                    unread.getOrDefault(f.uuid(), 0)));
        }
        // Online friends come first, then names are compared ignoring case; online "bob" precedes
        // offline "Alice", and among online friends "alice" precedes "Bob".
        out.sort((a, b) -> a.online() != b.online() ? (a.online() ? -1 : 1)
                : a.name().compareToIgnoreCase(b.name()));
        friends = List.copyOf(out);
    }

    /** Server the friend is playing on, else null. */
    private static String server(JsonObject u) {
        JsonElement p = u.get("presence");
        // Null for an offline friend or a missing or non-object presence.
        if (!u.get("online").getAsBoolean() || p == null || !p.isJsonObject()) return null;
        var o = p.getAsJsonObject();
        // A server is returned only when state is "playing" and server is non-null.
        return "playing".equals(o.has("state") ? o.get("state").getAsString() : "")
                && o.has("server") && !o.get("server").isJsonNull()
                ? o.get("server").getAsString() : null;
    }

    private static String presence(JsonObject u) {
        // Example: online, state "playing", instance A and server S gives "Playing A · S"; any
        // other state gives "In the launcher".
        if (!u.get("online").getAsBoolean()) return "Offline";
        JsonElement p = u.get("presence");
        if (p == null || !p.isJsonObject()) return "In the launcher";
        var o = p.getAsJsonObject();
        String state = o.has("state") ? o.get("state").getAsString() : "";
        if (!"playing".equals(state)) return "In the launcher";
        // A missing or null instance falls back to a fixed default label.
        String inst = o.has("instance") && !o.get("instance").isJsonNull() ? o.get("instance").getAsString() : "Minecraft";
        String server = o.has("server") && !o.get("server").isJsonNull() ? o.get("server").getAsString() : null;
        return "Playing " + inst + (server != null ? " · " + server : "");
    }
}
