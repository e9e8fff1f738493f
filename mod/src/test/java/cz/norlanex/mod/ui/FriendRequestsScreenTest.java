/*
 * Opens the Friends panel through MenuSkin and clicks into the Requests window, using positions
 * computed from the panel's laid-out fields. It then types a name and submits it to send a
 * request, and accepts one waiting for us, checking SocialFeed after each step. frame sets an
 * 854×480 size and renders, so px1, py0, by0 and bx1 hold current values before click uses them.
 */
package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.social.SocialFeed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.bridge.BridgeServer;

/**
 * Friend requests against the app replacement: the Requests window opened from the Friends window's
 * header, a request typed and sent, and one waiting for us accepted, with the friend's side acted
 * through the replacement's control lines.
 */
class FriendRequestsScreenTest {
    static BridgeServer app;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("norlanex-requests");
        FabricLoader.getInstance().gameDir = dir;
        FabricLoader.getInstance().configDir = dir.resolve("config");
        // Built unconditionally, unlike in SocialTest.
        new class_310();
        // Eva's request is waiting for us. Tomas starts as neither friend nor request, so the
        // typed request goes to him.
        Files.writeString(dir.resolve("seed.json"), """
                {"me": {"uuid": "a01e3843-e521-3998-958a-f459800e4d11", "name": "Player"}, "players": [
                 {"uuid": "36532b5e-c442-3dbb-a24c-c7e55d0f979a", "name": "Alex", "friend": true, "online": true},
                 {"uuid": "d4a6f5e7-8192-4dae-bfc0-3b4c5d6e7f80", "name": "Eva"},
                 {"uuid": "e5b7a6f8-92a3-4ebf-80d1-4c5d6e7f8091", "name": "Tomas"}],
                 "incoming": ["Eva"]}""");
        app = BridgeServer.start(dir, dir.resolve("seed.json"));
    }

    @AfterAll
    static void stop() { app.stop(); }

    @Test
    void aRequestSentIsAcceptedAndOneReceivedIsAnswered() {
        MenuSkin.open("friends", null);
        PanelScreen fs = (PanelScreen) Platform.screen();
        await("the request waiting", () -> SocialFeed.incoming.size() == 1);
        frame(fs, 0, 0); // lays the panel out
        // Requests sits left of News at the header's right end.
        int right = fs.px1 - 12 - 22 - (Ui.w("News") + 14) - 4;
        click(fs, right - 3, fs.py0 + 12);
        PanelScreen rs = (PanelScreen) Platform.screen();
        assertTrue(rs instanceof FriendRequestsScreen, String.valueOf(rs));

        "Tomas".codePoints().forEach(c -> rs.method_25400(new class_11905(c, 0)));
        rs.method_25404(new class_11908(257, 0, 0));
        await("the request sent", () -> SocialFeed.outgoing.size() == 1);
        assertEquals("Tomas", SocialFeed.outgoing.get(0).get("name").getAsString());
        control("accept Tomas");
        await("Tomas a friend", () -> friend("Tomas") && SocialFeed.outgoing.isEmpty());

        // Eva's row: Accept is left of Decline.
        frame(rs, 0, 0);
        // y is Eva's row, 28 plus 12 below by0. r is Accept's right end, reached by stepping left
        // past Decline's label width plus 14 and a gap of 4. The click lands at r − 3, y + 8.
        int y = rs.by0 + 28 + 12, r = rs.bx1 - 4 - (Ui.w("Decline") + 14) - 4;
        click(rs, r - 3, y + 8);
        await("Eva a friend", () -> friend("Eva") && SocialFeed.incoming.isEmpty());
    }

    static boolean friend(String name) {
        return SocialFeed.friends().stream().anyMatch(f -> f.name().equals(name));
    }

    static void frame(PanelScreen s, int x, int y) {
        // The size fields are set before rendering so layout uses the same 854×480 as the
        // class_332 passed in.
        s.field_22789 = 854;
        s.field_22790 = 480;
        s.method_25394(new class_332(854, 480), x, y, 0);
    }

    /** Draws a frame with the mouse at (x, y), then presses there. */
    static void click(PanelScreen s, int x, int y) {
        frame(s, x, y);
        // The preceding frame at the same point lets the screen see the mouse there before the
        // press arrives.
        s.method_25402(new class_11909(x, y, new class_11910(0, 0)), false);
    }

    static void control(String line) { assertEquals("ok", app.control(line), line); }

    /**
     * A fixed 3 s limit, polled every 20 ms; an already true condition returns at once.
     */
    static void await(String what, BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 3000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("waited 3 s for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
