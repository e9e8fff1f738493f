/*
 * Lets a signed-in user send a friend request by player name and accept or decline incoming
 * requests. Both lists are read from SocialFeed.incoming and SocialFeed.outgoing on every frame.
 * Each send or response through Bridge ends with SocialFeed.reloadFriends, so the lists update
 * once that reload finishes. The name lives in the panel's shared text field and is submitted
 * through onSubmit, either by the button or by the panel itself.
 */
package cz.norlanex.mod.ui;

import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.social.Bridge;
import cz.norlanex.mod.social.SocialFeed;

import net.minecraft.class_437;

/** Send a friend request, and deal with the ones waiting for you. */
public class FriendRequestsScreen extends PanelScreen {
    /**
     * Pitch of an incoming-request row; each card is drawn 2 pixels shorter to leave a gap.
     */
    private static final int ROW = 24;

    /**
     * True while a request is in flight; it disables the button and makes onSubmit return early,
     * so one name isn't sent twice.
     */
    private boolean busy;

    public FriendRequestsScreen(class_437 parent) {
        super("Add friends", "friends", parent);

        field = new StringBuilder();
        fieldFocused = true;
        // Names are capped at 16 characters.
        fieldMax = 16;

        // Refreshes the lists each time the screen opens.
        SocialFeed.reloadFriends();
    }

    @Override protected int panelW() { return 400; }
    @Override protected int panelH() { return 320; }

    @Override
    protected void body(Draw g, int mx, int my, float delta) {
        // Both Bridge and a signed-in social feed are required; otherwise only the hint is drawn.
        if (!Bridge.available() || !SocialFeed.signedIn) {
            Ui.centered(g, "Sign in on the Friends page in the launcher first.", (bx0 + bx1) / 2, (by0 + by1) / 2, Colors.TEXT2);
            return;
        }

        int y = by0;

        Ui.text(g, "Player name", bx0, y + 5, Colors.TEXT3);
        textField(g, mx, my, bx0 + 66, y, bx1 - 70, "e.g. Steve");
        button(g, mx, my, bx1, y + 1, busy ? "Sending…" : "Send request", Colors.accent(),
                !busy && field.length() > 0, () -> onSubmit(field.toString()));
        y += 28;

        var in = SocialFeed.incoming;
        var out = SocialFeed.outgoing;

        Ui.text(g, "REQUESTS — " + in.size(), bx0, y, Colors.TEXT3);
        y += 12;

        if (in.isEmpty()) {
            Ui.text(g, "No requests right now.", bx0 + 2, y + 4, Colors.TEXT3);
            y += 18;
        }

        for (JsonObject u : in) {
            String uuid = u.get("uuid").getAsString();
            String name = u.get("name").getAsString();

            Ui.round(g, bx0, y, bx1, y + ROW - 2, 6, Theme.card());
            Ui.text(g, name, bx0 + 8, y + 7, Colors.TEXT);

            int r = bx1 - 4;
            // The value returned by button plus a 4-pixel gap moves r left, so Accept sits just
            // left of Decline.
            r -= button(g, mx, my, r, y + 3, "Decline", Theme.fieldHover(), true, () -> respond(uuid, name, false)) + 4;
            button(g, mx, my, r, y + 3, "Accept", 0xFF22C55E, true, () -> respond(uuid, name, true));

            y += ROW;
            // Stops before the bottom, leaving about 40 pixels for the sent section; further
            // requests are not drawn.
            if (y > by1 - 40) break;
        }

        y += 8;
        Ui.text(g, "SENT — " + out.size(), bx0, y, Colors.TEXT3);
        y += 12;

        for (JsonObject u : out) {
            Ui.text(g, u.get("name").getAsString(), bx0 + 2, y + 4, Colors.TEXT2);
            Ui.text(g, "waiting", bx1 - Ui.w("waiting"), y + 4, Colors.TEXT3);
            y += 14;
            // Sent entries are likewise cut off near the bottom edge.
            if (y > by1 - 10) break;
        }
    }

    @Override
    protected void onSubmit(String text) {
        String name = text.trim();
        // A name that is blank after trimming is ignored.
        if (name.isEmpty() || busy) return;

        busy = true;

        var b = new JsonObject();
        b.addProperty("name", name);

        Bridge.async(() -> Bridge.post("/friends/request", b)).whenComplete((r, e) -> {
            // Cleared before the error check, so the button re-enables after failures too.
            busy = false;

            if (e != null) {
                say(HostScreen.rootMessage(e));
                return;
            }

            // The field is cleared only after a successful send.
            field.setLength(0);
            // A status of "friends" gives the friends message; any other or missing status counts
            // as a sent request.
            say("friends".equals(r.has("status") ? r.get("status").getAsString() : "")
                    ? "You're now friends with " + name : "Request sent to " + name);
            SocialFeed.reloadFriends();
        });
    }

    private void respond(String uuid, String name, boolean accept) {
        var b = new JsonObject();
        b.addProperty("uuid", uuid);
        b.addProperty("accept", accept);

        Bridge.async(() -> Bridge.post("/friends/respond", b)).whenComplete((r, e) -> {
            // The lists are reloaded whether or not the call failed.
            say(e != null ? HostScreen.rootMessage(e) : accept ? "You're now friends with " + name : "Request declined");
            SocialFeed.reloadFriends();
        });
    }
}
