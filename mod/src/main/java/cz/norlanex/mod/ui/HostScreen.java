/*
 * Shows a panel that lets the player open the current singleplayer world to the network and invite
 * friends to it. The panel first checks three things in turn: the bridge is available, the game is
 * singleplayer and the player is signed in. host() opens the world to LAN for a port, then posts
 * the port, world name, game version and loader kind through the bridge. The reply's id and
 * optional direct address go into SocialFeed's static hostingWorld and hostingDirect, which body()
 * reads each frame to decide between the idle status and the invite list. INVITED is static, so
 * invite marks outlive one screen instance until the next successful host or stop.
 */
package cz.norlanex.mod.ui;

import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Loader;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.social.Bridge;
import cz.norlanex.mod.social.SocialFeed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Open your singleplayer world to friends: host it, then invite friends from a list.
 */
public class HostScreen extends PanelScreen {
    /**
     * Pixel height of one friend row; it sets the row spacing and the scroll content height
     * (friends × 26).
     */
    private static final int ROW = 26;
    /** Friends already invited while the world is hosted. */
    private static final Set<String> INVITED = new HashSet<>();
    /**
     * True while the host request is pending. It disables the host and stop buttons and switches
     * the label to "Opening…"; the completion handler resets it on both success and error.
     */
    private boolean busy;

    public HostScreen(class_437 parent) {
        super("Host world", "host", parent);
        SocialFeed.start();
    }

    @Override protected int panelW() { return 420; }
    @Override protected int panelH() { return 320; }

    /**
     * Reads the world name through the integrated server. It falls back to "World" when there is
     * no server or when any call in the chain throws.
     */
    private static String worldName() {
        class_1132 srv = class_310.method_1551().method_1576();
        try { return srv != null ? srv.method_27728().method_150() : "World"; }
        catch (Throwable t) { return "World"; }
    }

    @Override
    protected void body(Draw g, int mx, int my, float delta) {
        int cx = (bx0 + bx1) / 2;
        // Each failed precondition draws one centred message and returns, so later checks and all
        // drawing below can assume the earlier ones passed.
        if (!Bridge.available()) {
            Ui.centered(g, "Hosting works when the game is started from Norlanex Client.", cx, (by0 + by1) / 2, Colors.TEXT2);
            return;
        }
        if (!Platform.singleplayer()) {
            Ui.centered(g, "Open a singleplayer world to host it for friends.", cx, (by0 + by1) / 2, Colors.TEXT2);
            return;
        }
        if (!SocialFeed.signedIn) {
            Ui.centered(g, "Sign in on the Friends page in the launcher first.", cx, (by0 + by1) / 2, Colors.TEXT2);
            return;
        }
        // Hosting state is derived only from SocialFeed.hostingWorld, which host()'s reply sets
        // and stop() clears.
        boolean hosting = SocialFeed.hostingWorld != null;
        int accent = Colors.accent();
        // status row
        int y = by0;
        Ui.roundBordered(g, bx0, y, bx1, y + 46, 8, Theme.cardBorder(), Theme.card());
        Ui.text(g, Ui.trim(worldName(), (bx1 - bx0) - 120), bx0 + 10, y + 9, Colors.TEXT);
        Ui.round(g, bx0 + 10, y + 27, bx0 + 16, y + 33, 3, hosting ? 0xFF22C55E : 0xFF55555E);
        Ui.text(g, hosting ? "Hosted · friends connect straight to your PC" : "Only you are playing",
                bx0 + 21, y + 26, hosting ? 0xFF4ADE80 : Colors.TEXT3);
        // Only one of the two buttons exists at a time, and both are disabled while busy, so a
        // second host request can't start while one is in flight.
        if (hosting)
            button(g, mx, my, bx1 - 10, y + 15, "Stop hosting", 0xFF3F3F46, !busy, this::stop);
        else
            button(g, mx, my, bx1 - 10, y + 15, busy ? "Opening…" : "Host world", accent, !busy, this::host);

        // Skips past the 46-px status card plus an 8-px gap.
        y += 54;
        if (!hosting) {
            Ui.text(g, "The world keeps running on your PC. Friends join directly —",
                    bx0 + 2, y + 4, Colors.TEXT3);
            Ui.text(g, "no game data goes through Norlanex servers.", bx0 + 2, y + 16, Colors.TEXT3);
            return;
        }
        // direct address
        String direct = SocialFeed.hostingDirect;
        if (direct != null) {
            Ui.text(g, "Direct IP", bx0 + 2, y + 4, Colors.TEXT3);
            Ui.text(g, direct, bx0 + 56, y + 4, Colors.TEXT);
            // The lambda captures the local direct, so it copies the address shown in this frame
            // even if SocialFeed changes later.
            button(g, mx, my, bx1, y, "Copy", Theme.fieldHover(), true, () -> {
                class_310.method_1551().field_1774.method_1455(direct);
                say("Copied — friends can paste it in Multiplayer");
            });
        } else {
            Ui.text(g, "No direct IP (your router doesn't allow UPnP) — invites still work.",
                    bx0 + 2, y + 4, Colors.TEXT3);
        }
        y += 22;
        g.fill(bx0, y, bx1, y + 1, Theme.line());
        y += 6;

        // friends list
        List<SocialFeed.Friend> list = new ArrayList<>(SocialFeed.friends());
        // Online friends come first because Boolean.compare(b, a) orders true before false.
        // List.sort is stable, so each group keeps the order returned by SocialFeed.friends().
        list.sort((a, b) -> Boolean.compare(b.online(), a.online()));
        if (list.isEmpty()) {
            Ui.centered(g, "Add friends in the Friends window to invite them.", cx, y + 20, Colors.TEXT3);
            return;
        }
        int top = y;
        g.scissor(bx0, top, bx1 + 8, by1);
        // Row y starts above the list top by the scroll offset. It still advances for every row,
        // so off-screen rows keep their place.
        int ry = top - (int) scroll;
        for (SocialFeed.Friend f : list) {
            // Only rows that overlap the visible strip from top to by1 are drawn.
            if (ry + ROW > top && ry < by1) {
                // The my >= top check stops a row scrolled partly above the list from reacting to
                // the mouse over the area above it.
                boolean hov = Ui.in(mx, my, bx0, ry, bx1, ry + ROW - 2) && my >= top;
                if (hov) Ui.round(g, bx0, ry, bx1, ry + ROW - 2, 6, Theme.fieldHover());
                // The avatar colour comes from the low 24 bits of the uuid's hashCode, blended
                // with a fixed grey at 0.55 and forced opaque. A given uuid therefore gets the
                // same colour every frame.
                int c = 0xFF000000 | Ui.mix(0xFF3F3F4A, 0xFF000000 | (f.uuid().hashCode() & 0xFFFFFF), 0.55f);
                Ui.round(g, bx0 + 4, ry + 4, bx0 + 20, ry + 20, 8, c);
                Ui.centered(g, f.name().isEmpty() ? "?" : f.name().substring(0, 1).toUpperCase(),
                        bx0 + 13, ry + 8, 0xFFFFFFFF);
                Ui.round(g, bx0 + 16, ry + 16, bx0 + 21, ry + 21, 2, f.online() ? 0xFF22C55E : 0xFF55555E);
                Ui.text(g, f.name(), bx0 + 27, ry + 4, Colors.TEXT);
                // Online friends show their presence text, or "Online" when it is null or empty;
                // offline friends always show "Offline".
                String sub = f.online()
                        ? (f.presence() != null && !f.presence().isEmpty() ? f.presence() : "Online")
                        : "Offline";
                Ui.text(g, Ui.trim(sub, (bx1 - bx0) - 130), bx0 + 27, ry + 14, Colors.TEXT3);

                boolean invited = INVITED.contains(f.uuid());
                // The invite button is clickable only when its 16-px height lies fully inside the
                // list strip and the friend isn't already invited.
                boolean inView = ry + 5 >= top && ry + 5 + 16 <= by1;
                button(g, mx, my, bx1 - 4, ry + 5,
                        invited ? "Invited" : "Invite", invited ? Theme.fieldHover() : accent,
                        !invited && inView, () -> invite(f));
            }
            ry += ROW;
        }
        g.endScissor();
        // the scrollbar track starts at the friends list
        by0 = top;
        // The content height passed to the scrollbar is the friend count times ROW.
        scrollbar(g, list.size() * ROW);
    }

    private void host() {
        int port = Platform.openToLan();
        // A non-positive port means the LAN open failed; nothing is sent and busy stays false.
        if (port <= 0) { say("Couldn't open the world"); return; }
        JsonObject b = new JsonObject();
        b.addProperty("port", port);
        b.addProperty("name", worldName());
        b.addProperty("mc", Loader.modVersion("minecraft"));
        b.addProperty("loader", Loader.KIND.name().toLowerCase());
        busy = true;
        say("Opening the world…");
        Bridge.async(() -> Bridge.post("/world/host", b)).whenComplete((r, e) -> {
            busy = false;
            if (e != null) { say("Error: " + rootMessage(e)); return; }
            // A new hosting session starts with no invite marks.
            INVITED.clear();
            SocialFeed.hostingWorld = r.get("id").getAsString();
            // "direct" is optional; when it is absent or JSON null, hostingDirect becomes null and
            // the "No direct IP" text is shown.
            SocialFeed.hostingDirect = r.has("direct") && !r.get("direct").isJsonNull()
                    ? r.get("direct").getAsString() : null;
            say("Hosted — invite friends below");
        });
    }

    private void stop() {
        // Local state is cleared at once and the stop request is sent without waiting for it; its
        // result is never checked.
        SocialFeed.hostingWorld = null;
        SocialFeed.hostingDirect = null;
        INVITED.clear();
        Bridge.async(() -> Bridge.post("/world/stop", new JsonObject()));
        say("Hosting stopped");
    }

    private void invite(SocialFeed.Friend f) {
        JsonObject b = new JsonObject();
        b.addProperty("uuid", f.uuid());
        // The friend is marked before the request so the button shows "Invited" right away. On
        // error the mark is removed so the invite can be retried.
        INVITED.add(f.uuid());
        Bridge.async(() -> Bridge.post("/world/invite", b)).whenComplete((r, e) -> {
            if (e != null) { INVITED.remove(f.uuid()); say("Error: " + rootMessage(e)); }
            else say("Invite sent to " + f.name());
        });
    }

    /**
     * Walks to the deepest cause and returns its message, or its toString() when the message is
     * null. NorlanexGroupScreen uses this too.
     */
    static String rootMessage(Throwable e) {
        while (e.getCause() != null) e = e.getCause();
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }
}
