package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.social.SocialFeed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.bridge.BridgeServer;

/**
 * The Friends window against the app replacement, opened as the title screen's Social shortcut
 * opens it, with a friend's side acted through the replacement's control lines. Clicks land
 * where the window lays its rows and buttons out.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FriendsScreenTest {
    static final String ME = "a01e3843-e521-3998-958a-f459800e4d11",
            ALEX = "a1f3c2d4-5e6f-4a7b-8c9d-0e1f2a3b4c5d", SARA = "b2e4d3c5-6f70-4b8c-9dae-1f2a3b4c5d6e";
    static BridgeServer app;
    static FriendsScreen fs;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("norlanex-friends");
        FabricLoader.getInstance().gameDir = dir;
        FabricLoader.getInstance().configDir = dir.resolve("config");
        new class_310();
        Files.writeString(dir.resolve("seed.json"), ("""
                {"me": {"uuid": "%s", "name": "Player"}, "players": [
                 {"uuid": "%s", "name": "Alex", "friend": true, "online": true},
                 {"uuid": "%s", "name": "Sara", "friend": true, "online": true}],
                 "messages": [{"from": "Alex", "to": "Player", "body": "welcome", "ago": 60}]}""").formatted(ME, ALEX, SARA));
        app = BridgeServer.start(dir, dir.resolve("seed.json"));
        MenuSkin.open("friends", null);
        fs = (FriendsScreen) Platform.screen();
        frame(0, 0); // lays the panel out
        await("the friends", () -> SocialFeed.friends().size() == 2);
    }

    @AfterAll
    static void stop() { app.stop(); }

    @Test @Order(1)
    void messagesForTheOpenChatAddNoUnreadNorToastWhileOthersDo() {
        click(fs.bx0 + 40, fs.by0 + 10); // Alex's row (online friends by name: Alex, Sara)
        assertEquals(ALEX, fs.selected());
        await("Alex's history", () -> !SocialFeed.history(ALEX).isEmpty());
        control("message Alex hi");
        control("message Sara yo");
        await("Sara's unread", () -> friend("Sara").unread() == 1);
        assertEquals(0, friend("Alex").unread());
        assertEquals("Sara", SocialFeed.peekToast().title(), "Alex's open chat made no toast before Sara's");
    }

    @Test @Order(2)
    void sharedItemsOfferWhatTheirKindCarries() {
        // Alex's chat is still open.
        // A friend's world comes relayed to a port on this machine; an invite names a server.
        share("world 25599 Alex's world");
        clickLastCard();
        assertEquals("127.0.0.1:25599", class_310.method_1551().method_1558().field_3761);
        share("invite play.example.org");
        clickLastCard();
        assertEquals("play.example.org", class_310.method_1551().method_1558().field_3761);
        // A pack installs by the name it was sent under and the code it carries.
        share("pack Skyblock");
        clickLastCard();
        await("the pack installed", () -> "done".equals(SocialFeed.packState("Skyblock")));
    }

    @Test @Order(3)
    void openingAChatClearsItsUnreadAndSoDoesComingBackToIt() {
        click(fs.bx0 + 40, fs.by0 + 38); // Sara's row
        assertEquals(0, friend("Sara").unread());
        // On another tab no chat shows: its messages count until the chat tab shows it again.
        fs.selectTab(1);
        assertNull(fs.selected());
        control("message Sara still there?");
        await("Sara's unread", () -> friend("Sara").unread() == 1);
        fs.selectTab(0);
        assertEquals(SARA, fs.selected());
        assertEquals(0, friend("Sara").unread());
    }

    @Test @Order(4)
    void openingGoesWhereTheToastHintPoints() {
        fs.selectTab(1);
        control("message Alex psst");
        await("Alex's unread", () -> friend("Alex").unread() == 1);
        assertEquals(ALEX, new FriendsScreen(null).selected(), "U = open chat");
        assertEquals(0, friend("Alex").unread());
        control("party-invite Sara");
        await("the invite", () -> SocialFeed.partyInvites().size() == 1);
        assertEquals(1, new FriendsScreen(null).tab, "U = answer");
        SocialFeed.declineParty(SocialFeed.partyInvites().get(0).get("id").getAsString());
        await("no invite", () -> SocialFeed.partyInvites().isEmpty());
    }

    @Test @Order(5)
    void partyButtonsCallTheBridgeAndThePartyFollows() {
        control("party-invite Alex");
        await("the invite", () -> SocialFeed.partyInvites().size() == 1);
        click(fs.bx1 - 4 - (Ui.w("Decline") + 14) - 4 - 3, fs.by0 + 24); // Accept
        await("Alex's party", () -> SocialFeed.party != null && SocialFeed.partyInvites().isEmpty());
        assertEquals("Alex", SocialFeed.partyLeaderName(SocialFeed.party));
        control("warp Alex server mc.example.org");
        await("the warp offer", () -> SocialFeed.partyWarp != null);
        click(fs.bx1 - 11, fs.by0 + 17); // Join, on the offer at the top
        assertEquals("mc.example.org", class_310.method_1551().method_1558().field_3761);
        assertNull(SocialFeed.partyWarp);
        click(fs.bx1 - 3, fs.by0 + 8); // Leave
        await("no party", () -> SocialFeed.party == null);
    }

    static void share(String what) {
        int n = SocialFeed.history(ALEX).size();
        control("share Alex " + what);
        await("the shared " + what, () -> SocialFeed.history(ALEX).size() == n + 1);
    }

    /**
     * The button of the newest message's card: the card is 38 high at the bottom of the chat. A join
     * opens the game's connect screen, so the window is opened again, as the player would.
     */
    static void clickLastCard() {
        click(fs.bx0 + 170 + 14 + 180 - 9, fs.by1 - 24 - 4 - 38 + 18);
        Platform.setScreen(fs);
    }

    static void frame(int x, int y) {
        fs.field_22789 = 854;
        fs.field_22790 = 480;
        fs.method_25394(new class_332(854, 480), x, y, 0);
    }

    /** Draws a frame with the mouse at (x, y), then presses there. */
    static void click(int x, int y) {
        frame(x, y);
        fs.method_25402(new class_11909(x, y, new class_11910(0, 0)), false);
    }

    static void control(String line) { assertEquals("ok", app.control(line), line); }

    static SocialFeed.Friend friend(String name) {
        List<SocialFeed.Friend> l = SocialFeed.friends();
        return l.stream().filter(f -> f.name().equals(name)).findFirst().orElseThrow();
    }

    static void await(String what, BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 3000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("waited 3 s for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
