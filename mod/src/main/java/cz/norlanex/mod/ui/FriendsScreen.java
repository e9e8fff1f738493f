/*
 * Draws the friends panel in three tabs, chat, party and world sharing, from the state SocialFeed
 * holds, and sends the user's actions back through SocialFeed, Bridge and Platform. Each frame,
 * body shows a notice when the bridge is missing or no one is signed in, else hands off to the
 * tab's drawing method. Those methods draw buttons and click areas in the same pass, so what can
 * be pressed matches what was just drawn. The open chat lives in chat and seen: select and onTab
 * reset them, so the next frame reopens the conversation in the feed and scrolls to its newest
 * message.
 */
package cz.norlanex.mod.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.social.Bridge;
import cz.norlanex.mod.social.SocialFeed;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Friends: the list with presence and unread badges, a chat with the selected friend, the party
 * and sharing the current world. Requests and Norlanex news open from the header.
 */
public class FriendsScreen extends PanelScreen {
    /**
     * ROW is the height of a friend or party row including its gap, LIST_W the width of the friend
     * list, and CARD_W the width of a card message.
     */
    private static final int ROW = 28, LIST_W = 170, CARD_W = 180;
    /**
     * Kinds that card() draws as cards; messages of any other kind are wrapped as text bubbles.
     */
    private static final List<String> CARDS = List.of("world", "invite", "clip", "shot", "pack");

    /** uuid of the open chat; read by the social feed thread. */
    private volatile String chat;
    /** Messages in the open chat at the last frame, so a new one scrolls to the bottom. */
    private int seen = -1;

    public FriendsScreen(class_437 parent) {
        super("Friends", "friends", parent);
        tabs = new String[] {"Chat", "Party", "Share world"};
        field = new StringBuilder();
        fieldMax = 500;
        SocialFeed.start();
        // As the toasts' "U = …" hints say: a waiting party invite or warp offer shows first, else
        // the chat of a friend with unread messages.
        if (SocialFeed.partyWarp != null || !SocialFeed.partyInvites().isEmpty()) tab = 1;
        else for (SocialFeed.Friend f : SocialFeed.friends()) if (f.unread() > 0) { select(f.uuid()); break; }
    }

    @Override protected int panelW() { return 640; }
    @Override protected int panelH() { return 380; }

    /** uuid of the chat on screen, or null when none is open or another tab shows. */
    public String selected() {
        // Switching to another tab makes this null while chat keeps its uuid, so going back to
        // Chat shows the same friend.
        return tab == 0 ? chat : null;
    }

    /** Opens the chat with the first friend of the list (online ones come first). */
    public void selectFirst() {
        List<SocialFeed.Friend> list = SocialFeed.friends();
        if (!list.isEmpty()) select(list.get(0).uuid());
    }

    /** Shows the world-sharing view; this screen stays open. */
    public void shareWorld() {
        selectTab(2);
    }

    /**
     * seen = -1 makes the next frame scroll to the newest message, and the draft is cleared so
     * text typed to one friend isn't sent to another.
     */
    private void select(String uuid) {
        chat = uuid;
        seen = -1;
        field.setLength(0);
        fieldFocused = true;
        // Back on the chat tab, onTab opens the chat; otherwise it is opened here.
        if (tab != 0) selectTab(0);
        else SocialFeed.open(uuid);
    }

    /**
     * Runs on every tab switch: focus drops because only the chat tab draws the input field, and
     * seen is reset so coming back to Chat scrolls to the bottom again.
     */
    @Override
    protected void onTab(int t) {
        fieldFocused = false;
        seen = -1;
        // Messages that came in while another tab showed counted as unread: reopening clears them.
        if (t == 0 && chat != null) { SocialFeed.open(chat); fieldFocused = true; }
    }

    /**
     * Lays header items out right to left. right is the free edge: each button takes the value
     * button returns plus a 4 px gap off it, and the new edge is returned for the header's other
     * items.
     */
    @Override
    protected int headerButtons(Draw g, int mx, int my, int right) {
        if (!Bridge.available() || !SocialFeed.signedIn) return right;
        int news = SocialFeed.newsUnread, req = SocialFeed.incoming.size();
        // The count goes into the label, and the accent colour is used, only when there is
        // something new; for example 3 unread posts give "News · 3".
        right -= button(g, mx, my, right, py0 + 7, news > 0 ? "News · " + news : "News",
                news > 0 ? Colors.accent() : Theme.fieldHover(), true,
                () -> Platform.setScreen(new NorlanexGroupScreen(this))) + 4;
        right -= button(g, mx, my, right, py0 + 7, req > 0 ? "Requests · " + req : "Requests",
                req > 0 ? Colors.accent() : Theme.fieldHover(), true,
                () -> Platform.setScreen(new FriendRequestsScreen(this))) + 4;
        // A red 6 px dot with the label to its left; right moves past both plus 18 px of spacing.
        if (SocialFeed.dnd) {
            String s = "Do Not Disturb";
            Ui.round(g, right - 10, py0 + 13, right - 4, py0 + 19, 3, 0xFFEF4444);
            Ui.text(g, s, right - 14 - Ui.w(s), py0 + 11, Colors.TEXT2);
            right -= Ui.w(s) + 18;
        }
        return right;
    }

    @Override
    protected void body(Draw g, int mx, int my, float delta) {
        int cx = (bx0 + bx1) / 2, cy = (by0 + by1) / 2;
        if (!Bridge.available()) {
            Ui.centered(g, "Friends work when the game is started from Norlanex Client.", cx, cy, Colors.TEXT2);
            return;
        }
        if (!SocialFeed.signedIn) {
            Ui.centered(g, "Sign in on the Friends page in the launcher first.", cx, cy - 6, Colors.TEXT2);
            String err = SocialFeed.error;
            if (err != null) Ui.centered(g, Ui.trim(err, bx1 - bx0 - 20), cx, cy + 8, 0xFFF87171);
            return;
        }
        // Tab 0 is Chat and 1 is Party; any other index falls through to Share world.
        switch (tab) {
            case 0 -> chatTab(g, mx, my);
            case 1 -> partyTab(g, mx, my);
            default -> shareTab(g, mx, my);
        }
    }

    // ---- Chat ----

    private void chatTab(Draw g, int mx, int my) {
        // The body splits into the friend list from bx0 to lx1, a 1 px divider 6 px to its right,
        // and the chat column starting 14 px after the list.
        int lx1 = bx0 + LIST_W;
        friendList(g, mx, my, lx1);
        g.fill(lx1 + 6, by0, lx1 + 7, by1, Theme.line());
        int x0 = lx1 + 14;
        // The friend is looked up in the current list each frame; if the uuid is no longer there,
        // the prompt shows instead of a stale chat.
        SocialFeed.Friend f = null;
        for (SocialFeed.Friend o : SocialFeed.friends()) if (o.uuid().equals(chat)) f = o;
        if (f == null) {
            Ui.centered(g, "Pick a friend to chat.", (x0 + bx1) / 2, (by0 + by1) / 2, Colors.TEXT3);
            return;
        }
        Ui.text(g, f.name(), x0, by0 + 2, Colors.TEXT);
        Ui.text(g, Ui.trim(f.presence(), bx1 - x0), x0, by0 + 13, f.online() ? 0xFF4ADE80 : Colors.TEXT3);
        g.fill(x0, by0 + 25, bx1, by0 + 26, Theme.line());
        // The input row keeps the bottom 22 px.
        textField(g, mx, my, x0, by1 - 18, bx1 - 50, "Message " + f.name() + "…");
        // Send is disabled while the field is empty; onSubmit still drops text that is only
        // spaces.
        button(g, mx, my, bx1, by1 - 17, "Send", Colors.accent(), field.length() > 0,
                () -> onSubmit(field.toString()));
        // The message area runs from below the header line at by0 + 30 down to just above the
        // input row at by1 - 24.
        messages(g, mx, my, x0, by0 + 30, bx1, by1 - 24, f.uuid());
    }

    private void friendList(Draw g, int mx, int my, int x1) {
        List<SocialFeed.Friend> list = SocialFeed.friends();
        // The error is read once into a local, so the check and the drawing use the same value
        // even if the feed changes it in between.
        String err = SocialFeed.error;
        // The last bridge error keeps the bottom row of the list.
        int bottom = err != null ? by1 - 14 : by1;
        if (err != null) {
            Ui.text(g, Ui.trim("Bridge: " + err, x1 - bx0), bx0, by1 - 10, 0xFFF87171);
            if (Ui.in(mx, my, bx0, by1 - 12, x1, by1)) tooltip = err;
        }
        if (list.isEmpty()) {
            Ui.text(g, "No friends yet.", bx0 + 4, by0 + 4, Colors.TEXT2);
            Ui.text(g, "Add some under Requests.", bx0 + 4, by0 + 16, Colors.TEXT3);
            return;
        }
        // Each row is ROW - 2 = 26 px tall with a 2 px gap below it. The selected row is tinted
        // with the accent at alpha 48, a hovered one with the field hover colour.
        int y = by0, accent = Colors.accent();
        for (SocialFeed.Friend f : list) {
            // Rows that don't fit are left out; the first ones are the online friends.
            if (y + ROW - 2 > bottom) break;
            boolean sel = f.uuid().equals(chat), hov = Ui.in(mx, my, bx0, y, x1, y + ROW - 2);
            if (sel || hov) Ui.round(g, bx0, y, x1, y + ROW - 2, 6, sel ? Colors.withAlpha(accent, 48) : Theme.fieldHover());
            avatar(g, f.uuid(), f.name(), f.online(), bx0 + 4, y + 5);
            // The badge is the unread count's text width plus 10 px, and the name loses that much
            // more width, so a count 12 px wide takes 22 px from the name.
            int badge = f.unread() > 0 ? Ui.w(String.valueOf(f.unread())) + 10 : 0;
            Ui.text(g, Ui.trim(f.name(), x1 - bx0 - 36 - badge), bx0 + 27, y + 4, Colors.TEXT);
            Ui.text(g, Ui.trim(f.presence(), x1 - bx0 - 32), bx0 + 27, y + 15, Colors.TEXT3);
            if (badge > 0) {
                Ui.round(g, x1 - 4 - badge, y + 3, x1 - 4, y + 13, 5, accent);
                Ui.text(g, String.valueOf(f.unread()), x1 - badge + 1, y + 4, 0xFFFFFFFF);
            }
            String uuid = f.uuid();
            // Clicking a row opens its chat through select, which also switches back to the Chat
            // tab.
            click(bx0, y, x1, y + ROW - 2, () -> select(uuid));
            y += ROW;
        }
    }

    /** Round avatar with the name's initial; its colour always follows the uuid. */
    static void avatar(Draw g, String uuid, String name, boolean online, int x, int y) {
        // The colour comes from the low 24 bits of uuid.hashCode(), is mixed with a dark grey by
        // Ui.mix at 0.55, and is forced opaque again after the mix.
        int c = 0xFF000000 | Ui.mix(0xFF3F3F4A, 0xFF000000 | (uuid.hashCode() & 0xFFFFFF), 0.55f);
        Ui.round(g, x, y, x + 16, y + 16, 8, c);
        // An empty name draws "?" instead of failing on substring(0, 1).
        Ui.centered(g, name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), x + 9, y + 4, 0xFFFFFFFF);
        // A 5 px status dot at the lower right corner, green when online and grey otherwise.
        Ui.round(g, x + 12, y + 12, x + 17, y + 17, 2, online ? 0xFF22C55E : 0xFF55555E);
    }

    /**
     * Works in two passes: the first wraps every text message and adds up the heights into total,
     * the second draws only the messages that overlap the area between top and bottom.
     */
    private void messages(Draw g, int mx, int my, int x0, int top, int x1, int bottom, String uuid) {
        List<SocialFeed.Msg> list = SocialFeed.history(uuid);
        if (list.isEmpty()) {
            Ui.centered(g, "No messages yet — say hi!", (x0 + x1) / 2, (top + bottom) / 2, Colors.TEXT3);
            return;
        }
        // Bubbles wrap at two thirds of the column width.
        int wrapW = (x1 - x0) * 2 / 3;
        List<List<String>> lines = new ArrayList<>();
        int total = 0;
        for (SocialFeed.Msg m : list) {
            // Kinds other than these five are plain text, as in the feed's toasts.
            List<String> l = CARDS.contains(m.kind()) ? null : NorlanexGroupScreen.wrap(m.body(), wrapW);
            // A null entry marks a card and keeps lines index-aligned with list for the drawing
            // loop.
            lines.add(l);
            // Each message adds its height plus a 4 px gap; two one-line texts give (18 + 4) * 2 =
            // 44.
            total += height(m, l) + 4;
        }
        // A new message (or the loaded history) scrolls to the newest one at the bottom.
        if (list.size() != seen) { seen = list.size(); scroll = Math.max(0, total - (bottom - top)); }
        g.scissor(x0, top, x1 + 8, bottom);
        // Shorter chats sit at the bottom, above the input row.
        int y = Math.max(top, bottom - total) - (int) scroll;
        // With a 200 px area and a total of 300, scroll becomes 100 and y starts at top - 100, so
        // the last 200 px show. With a total of 120, scroll stays 0 and y starts at bottom - 120.
        for (int i = 0; i < list.size(); i++) {
            SocialFeed.Msg m = list.get(i);
            int h = height(m, lines.get(i));
            // Messages wholly above or below the area are skipped, but their height still moves y
            // on.
            if (y + h > top && y < bottom) {
                // Messages whose sender equals SocialFeed.me sit at the right edge; others sit at
                // the left.
                boolean mine = m.from().equals(SocialFeed.me);
                if (lines.get(i) != null) {
                    int w = 0;
                    for (String s : lines.get(i)) w = Math.max(w, Ui.w(s));
                    // The bubble is as wide as its widest wrapped line, plus 6 px of padding on
                    // each side.
                    int bx = mine ? x1 - w - 12 : x0;
                    Ui.round(g, bx, y, bx + w + 12, y + h, 6, mine ? Colors.withAlpha(Colors.accent(), 0xC0) : Theme.card());
                    int ly = y + 4;
                    for (String s : lines.get(i)) { Ui.text(g, s, bx + 6, ly, Colors.TEXT); ly += 11; }
                } else {
                    card(g, mx, my, m, mine, mine ? x1 - CARD_W : x0, y, h, top, bottom);
                }
            }
            y += h + 4;
        }
        g.endScissor();
        // scrollbar measures against by0 and by1, so they are set to the message area for the call
        // and restored straight after. Without the restore, the rest of the panel would use the
        // narrowed bounds.
        int t = by0, b = by1;
        by0 = top; by1 = bottom;
        scrollbar(g, total);
        by0 = t; by1 = b;
    }

    /**
     * Text takes 11 px per line plus 7 px, so 3 lines give 40. Clip and shot cards take a 168 * 9
     * / 16 = 94 px preview plus 34, giving 128. Other cards take 38.
     */
    private static int height(SocialFeed.Msg m, List<String> lines) {
        if (lines != null) return lines.size() * 11 + 7;
        // Clip and screenshot cards hold a 16:9 preview.
        return "clip".equals(m.kind()) || "shot".equals(m.kind()) ? (CARD_W - 12) * 9 / 16 + 34 : 38;
    }

    /** A message of another kind than text: what it is, and what it offers to the one receiving it. */
    private void card(Draw g, int mx, int my, SocialFeed.Msg m, boolean mine, int x, int y, int h, int top, int bottom) {
        // Chooses a title, a subtitle and an optional action for each kind, then draws them in one
        // shared layout. run is the button's action, and state is set only for packs.
        JsonObject meta = m.meta();
        Ui.roundBordered(g, x, y, x + CARD_W, y + h, 6, Theme.cardBorder(), Theme.card());
        String title, sub = "", action = null, state = null;
        Runnable run = null;
        switch (m.kind()) {
            case "world" -> {
                title = mine ? "You invited them to your world" : "Invites you to their world";
                sub = m.body();
                // Join is offered only to the receiver, and only when the invite carries a port.
                if (!mine && meta.has("port")) {
                    int port = meta.get("port").getAsInt();
                    action = "Join"; run = () -> join(() -> Platform.connect(port));
                }
            }
            case "invite" -> {
                title = mine ? "You invited them to play" : "Invites you to play";
                sub = ClipsScreen.str(meta, "address");
                String address = sub;
                // With no address there is nothing to join, so no button is added.
                if (!mine && !address.isEmpty()) { action = "Join"; run = () -> join(() -> Platform.connectTo(address)); }
            }
            case "pack" -> {
                title = "Modpack · " + m.body();
                // The install progress that SocialFeed tracks for this pack name: null when
                // untouched, "installing", "done", or any other text, which is shown after
                // "Failed: ".
                state = SocialFeed.packState(m.body());
                sub = state == null ? (mine ? "Sent" : "Install it into the launcher")
                        : "installing".equals(state) ? "Installing…"
                        : "done".equals(state) ? "Installed — find it in the launcher" : "Failed: " + state;
                // Once installed there is no button. While installing it reads "…" and is disabled
                // below; after a failure it reads Retry and runs the same install again.
                if (!mine && !"done".equals(state)) {
                    String name = m.body(), code = ClipsScreen.str(meta, "code");
                    action = state == null ? "Install" : "installing".equals(state) ? "…" : "Retry";
                    run = () -> SocialFeed.installPack(name, code);
                }
            }
            default -> {
                // clip or shot: a preview and the way to open it.
                boolean clip = "clip".equals(m.kind());
                title = clip ? (m.body().isEmpty() ? "Clip" : m.body()) : "Screenshot";
                // The preview is the card width minus 6 px on each side (168 px), at 16:9, so 94
                // px tall.
                int tw = CARD_W - 12, th = tw * 9 / 16;
                Tex t = ClipsScreen.thumb(ClipsScreen.str(meta, clip ? "thumb" : "path"));
                if (t != null) g.image(t, x + 6, y + 6, tw, th, 0xFFFFFFFF);
                else Icons.centered(g, clip ? "clips" : "camera", x + 6 + tw / 2, y + 6 + th / 2, Colors.TEXT3);
                // Moves the text rows below the preview, so title and subtitle use the same
                // offsets as on the other cards.
                y += th + 2;
                // The request body names a clip by id or a screenshot by path. The post runs
                // through Bridge.async, and the note shows at once.
                JsonObject b = new JsonObject();
                if (clip) b.addProperty("id", ClipsScreen.str(meta, "id"));
                else b.addProperty("path", ClipsScreen.str(meta, "path"));
                action = clip ? "Play" : "Open";
                run = () -> {
                    Bridge.async(() -> Bridge.post(clip ? "/clips/open" : "/open-path", b));
                    say("Opening in Norlanex Client…");
                };
            }
        }
        // With a button the text is trimmed to 120 px, leaving 60 px at the right for it; without
        // one it gets 168 px.
        Ui.text(g, Ui.trim(title, CARD_W - (action != null ? 60 : 12)), x + 6, y + 6, Colors.TEXT);
        Ui.text(g, Ui.trim(sub, CARD_W - (action != null ? 60 : 12)), x + 6, y + 18, Colors.TEXT3);
        if (action != null) {
            // Only a button wholly inside the list can be pressed.
            boolean inView = y + 10 >= top && y + 26 <= bottom && my >= top && my < bottom;
            // Placed 6 px in from the card's right edge. It is still drawn, but disabled, while
            // out of view or while a pack installs.
            button(g, mx, my, x + CARD_W - 6, y + 10, action, Colors.accent(),
                    inView && !"installing".equals(state), run);
        }
    }

    /** Leaves the current world, if any, then connects. */
    private static void join(Runnable connect) {
        // When in a world, the client leaves it before connecting; otherwise the connect runs
        // straight away.
        if (Platform.inWorld()) class_310.method_1551().method_72099();
        connect.run();
    }

    // ---- Party ----

    private void partyTab(Draw g, int mx, int my) {
        // Stacks up to three sections from by0 down: a pending warp, then party invites, then the
        // party and its members. y holds the next free row.
        int y = by0, accent = Colors.accent();
        JsonObject warp = SocialFeed.partyWarp;
        if (warp != null) {
            // The target is a world, joined by its port, or anything else, joined by its address,
            // depending on the kind field.
            JsonObject t = warp.getAsJsonObject("target");
            boolean world = "world".equals(t.get("kind").getAsString());
            Ui.roundBordered(g, bx0, y, bx1, y + 34, 8, accent, Theme.card());
            Ui.text(g, "Party · " + warp.getAsJsonObject("from").get("name").getAsString(), bx0 + 10, y + 6, Colors.TEXT);
            Ui.text(g, "Join me on " + (world ? "the world “" + t.get("name").getAsString() + "”"
                    : t.get("address").getAsString()), bx0 + 10, y + 18, Colors.TEXT2);
            button(g, mx, my, bx1 - 8, y + 9, "Join", accent, true, () -> {
                // The offer is cleared before connecting, so its card isn't drawn again.
                SocialFeed.partyWarp = null;
                if (world) join(() -> Platform.connect(t.get("port").getAsInt()));
                else join(() -> Platform.connectTo(t.get("address").getAsString()));
            });
            y += 42;
        }
        List<JsonObject> invites = SocialFeed.partyInvites();
        if (!invites.isEmpty()) {
            // A header row, then one 24 px card per invite with Decline at the right edge and
            // Accept to its left, followed by 8 px of space.
            Ui.text(g, "PARTY INVITES — " + invites.size(), bx0, y, Colors.TEXT3);
            y += 12;
            for (JsonObject inv : invites) {
                String id = inv.get("id").getAsString();
                Ui.round(g, bx0, y, bx1, y + ROW - 4, 6, Theme.card());
                Ui.text(g, inv.getAsJsonObject("from").get("name").getAsString() + " invited you to a party",
                        bx0 + 8, y + 8, Colors.TEXT);
                int r = bx1 - 4;
                r -= button(g, mx, my, r, y + 4, "Decline", Theme.fieldHover(), true, () -> SocialFeed.declineParty(id)) + 4;
                button(g, mx, my, r, y + 4, "Accept", 0xFF22C55E, true, () -> SocialFeed.acceptParty(id));
                y += ROW;
            }
            y += 8;
        }
        JsonObject p = SocialFeed.party;
        if (p == null) {
            Ui.text(g, "You're not in a party.", bx0, y + 4, Colors.TEXT2);
            Ui.text(g, "When a friend invites you, the invite shows up here.", bx0, y + 16, Colors.TEXT3);
            return;
        }
        // The leader's uuid, compared with each member below to place the star.
        String leader = p.get("leader").getAsString();
        Ui.text(g, "PARTY — led by " + SocialFeed.partyLeaderName(p), bx0, y + 5, Colors.TEXT3);
        int r = bx1;
        // Leave sits at the far right. The warp button, shown only to the leader and enabled only
        // in a world, goes to its left.
        r -= button(g, mx, my, r, y, "Leave", 0xFF3F3F46, true, SocialFeed::leaveParty) + 4;
        // Warping brings the party to where the leader plays.
        if (SocialFeed.partyLeader())
            button(g, mx, my, r, y, "Warp party here", accent, Platform.inWorld(), SocialFeed::warpParty);
        y += 22;
        for (JsonElement e : p.getAsJsonArray("members")) {
            JsonObject u = e.getAsJsonObject();
            String uuid = u.get("uuid").getAsString(), name = u.get("name").getAsString();
            // Members that would run past the bottom of the body are left out.
            if (y + ROW > by1) break;
            // You count as online. Any other member takes a friend's online state, and members who
            // aren't friends show as offline.
            boolean online = uuid.equals(SocialFeed.me);
            for (SocialFeed.Friend f : SocialFeed.friends()) if (f.uuid().equals(uuid)) online = f.online();
            avatar(g, uuid, name, online, bx0 + 4, y + 4);
            Ui.text(g, name + (uuid.equals(SocialFeed.me) ? " (you)" : ""), bx0 + 27, y + 8, Colors.TEXT);
            if (uuid.equals(leader)) {
                Icons.draw(g, "star", bx1 - 60, y + 6, 0xFFFACC15, 1);
                Ui.text(g, "Leader", bx1 - 44, y + 8, Colors.TEXT2);
            }
            y += ROW;
        }
    }

    // ---- Share world ----

    private void shareTab(Draw g, int mx, int my) {
        int cx = (bx0 + bx1) / 2, cy = (by0 + by1) / 2;
        // Sharing needs a singleplayer world; otherwise only a hint is shown.
        if (!Platform.singleplayer()) {
            Ui.centered(g, "Open a singleplayer world to share it with friends.", cx, cy - 6, Colors.TEXT2);
            Ui.centered(g, "It keeps running on your PC; friends join it from their chat.", cx, cy + 8, Colors.TEXT3);
            return;
        }
        // A non-null hostingWorld means the world is shared. hostingDirect, when set, is the
        // direct address shown in its status line.
        boolean hosting = SocialFeed.hostingWorld != null;
        String direct = SocialFeed.hostingDirect;
        int y = by0;
        Ui.roundBordered(g, bx0, y, bx1, y + 46, 8, Theme.cardBorder(), Theme.card());
        Ui.text(g, "This world", bx0 + 10, y + 9, Colors.TEXT);
        Ui.round(g, bx0 + 10, y + 27, bx0 + 16, y + 33, 3, hosting ? 0xFF22C55E : 0xFF55555E);
        Ui.text(g, hosting ? "Shared · " + (direct != null ? "direct IP " + direct : "friends join through Norlanex Client")
                : "Only you are playing", bx0 + 21, y + 26, hosting ? 0xFF4ADE80 : Colors.TEXT3);
        // Hosting and inviting are the Host world window's; it returns here when closed.
        button(g, mx, my, bx1 - 10, y + 15, hosting ? "Invite friends" : "Host world", Colors.accent(), true,
                () -> Platform.setScreen(new HostScreen(this)));
        y += 56;
        // Counts the online friends in the current list: 1 gives "1 friend is online.", while 0 or
        // 2 use the plural.
        long online = SocialFeed.friends().stream().filter(SocialFeed.Friend::online).count();
        Ui.text(g, online == 1 ? "1 friend is online." : online + " friends are online.", bx0 + 2, y, Colors.TEXT3);
        Ui.text(g, "Each one you invite gets the world in the chat and joins it from there.", bx0 + 2, y + 12, Colors.TEXT3);
    }

    /**
     * Acts only on the chat tab with a chat open. The text is trimmed before sending, and the
     * field is cleared only then; a skipped submit keeps the draft.
     */
    @Override
    protected void onSubmit(String text) {
        // Sent messages show once the app echoes them back as events.
        if (tab != 0 || chat == null || text.isBlank()) return;
        SocialFeed.send(chat, text.trim());
        field.setLength(0);
    }
}
