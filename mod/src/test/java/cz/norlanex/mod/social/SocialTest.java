/*
 * Drives SocialFeed, Sync and Bridge against a BridgeServer seeded from SEED, acting the friend's
 * side through control lines. The feed updates on its own thread, so every check polls with await.
 * Tests build on each other. Alex's unread count grows across orders 1, 5 and 6. Kuba goes online
 * in 3 and is removed in 9. Sync first starts in 7. The Order numbers must therefore keep this
 * sequence.
 */
package cz.norlanex.mod.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.bridge.BridgeServer;

/**
 * SocialFeed, Sync and Bridge against the app replacement, with a friend's side
 * acted through its control lines. One feed thread and one bridge config serve the whole class,
 * as in a game run, so the tests run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SocialTest {
    /**
     * Fixed ids substituted into SEED so tests can address people by id. ME is the signed-in
     * player.
     */
    static final String ME = "a01e3843-e521-3998-958a-f459800e4d11",
            ALEX = "a1f3c2d4-5e6f-4a7b-8c9d-0e1f2a3b4c5d", KUBA = "c3f5e4d6-7081-4c9d-aebf-2a3b4c5d6e7f",
            SARA = "b2e4d3c5-6f70-4b8c-9dae-1f2a3b4c5d6e", MALLORY = "d4a6f5e7-8192-4dae-bfc0-3b4c5d6e7f80";
    /**
     * Each quoted placeholder is replaced with the matching constant. Mallory's skin lives on
     * another host, which test 7 expects Sync to ignore. Sara's unread message predates the feed,
     * which test 6 expects only the app's count to carry.
     */
    static final String SEED = """
            {"me": {"uuid": "ME", "name": "Player"},
             "players": [
              {"uuid": "ALEX", "name": "Alex", "friend": true, "online": true, "cape": "frost", "skin": {"color": "#3b82f6"}},
              {"uuid": "KUBA", "name": "Kuba", "friend": true, "online": false},
              {"uuid": "SARA", "name": "Sara", "friend": true, "online": true},
              {"uuid": "MALLORY", "name": "Mallory", "friend": true, "online": false,
               "skin": {"url": "https://elsewhere.example/https://skinhost.example/u/skins/0123456789abcdef0123456789abcdef.png"}}],
             "party": {"leader": "Player", "members": ["Player", "Alex"]},
             "messages": [{"from": "Sara", "to": "Player", "body": "look", "ago": 60, "unread": true}]}
            """.replace("\"ME\"", '"' + ME + '"').replace("\"ALEX\"", '"' + ALEX + '"').replace("\"KUBA\"", '"' + KUBA + '"')
            .replace("\"SARA\"", '"' + SARA + '"').replace("\"MALLORY\"", '"' + MALLORY + '"');

    static Path dir;
    static BridgeServer app;

    @BeforeAll
    static void start() throws Exception {
        dir = Files.createTempDirectory("norlanex-social");
        FabricLoader.getInstance().gameDir = dir;
        FabricLoader.getInstance().configDir = dir.resolve("config");
        // Skips building a second class_310 when method_1551 already returns one.
        if (class_310.method_1551() == null) new class_310();
        Files.writeString(dir.resolve("seed.json"), SEED);
        app = BridgeServer.start(dir, dir.resolve("seed.json"));
        SocialFeed.start();
        // No test starts until the feed is signed in with all four seeded friends and the party
        // loaded.
        await("the first load", () -> SocialFeed.signedIn && SocialFeed.friends().size() == 4 && SocialFeed.party != null, 5000);
    }

    @AfterAll
    static void stop() { app.stop(); }

    @Test @Order(1)
    void messageFromAFriendLandsInHistoryWithUnreadAndToast() {
        control("message Alex hi there");
        await("the unread count", () -> friend("Alex").unread() == 1, 3000);
        assertEquals("hi there", last(ALEX).body());
        // The toast raised by Alex's message has his name as title and the body as text.
        SocialFeed.Toast t = SocialFeed.peekToast();
        assertEquals("Alex", t.title());
        assertEquals("hi there", t.text());
    }

    @Test @Order(2)
    void ownMessageIsFiledUnderTheRecipientWithoutUnread() {
        // Our own message is filed under Kuba's id with ME as sender and adds no unread.
        SocialFeed.send(KUBA, "see you");
        await("our message", () -> last(KUBA) != null, 3000);
        assertEquals(ME, last(KUBA).from());
        assertEquals(0, friend("Kuba").unread());
    }

    @Test @Order(3)
    void presenceFollowsTheFriendAndSortsOnlineFirst() {
        // Presence reads "Playing Minecraft · " plus the server. The sorted names put the online
        // Alex and Kuba before the offline Mallory and Sara, each group alphabetical.
        control("playing Kuba mc.example.org");
        await("Kuba online", () -> friend("Kuba").online(), 3000);
        assertEquals("Playing Minecraft \u00b7 mc.example.org", friend("Kuba").presence());
        assertEquals("mc.example.org", friend("Kuba").server());
        control("offline Sara");
        await("Sara offline", () -> !friend("Sara").online(), 3000);
        assertEquals("Offline", friend("Sara").presence());
        assertEquals(List.of("Alex", "Kuba", "Mallory", "Sara"),
                SocialFeed.friends().stream().map(SocialFeed.Friend::name).toList());
    }

    @Test @Order(4)
    void partyInviteAcceptWarpAndLeave() {
        // We lead the seeded party. Accepting Sara's invite moves us into her party, uses up the
        // invite and ends our leadership.
        assertTrue(SocialFeed.partyLeader());
        control("party-invite Sara");
        await("the invite", () -> SocialFeed.partyInvites().size() == 1, 3000);
        SocialFeed.acceptParty(SocialFeed.partyInvites().get(0).get("id").getAsString());
        await("Sara's party, the invite used", () -> SocialFeed.party != null
                && "Sara".equals(SocialFeed.partyLeaderName(SocialFeed.party)) && SocialFeed.partyInvites().isEmpty(), 3000);
        assertFalse(SocialFeed.partyLeader());
        control("warp Sara server mc.example.org");
        await("the warp offer", () -> SocialFeed.partyWarp != null, 3000);
        assertEquals("mc.example.org", SocialFeed.partyWarp.getAsJsonObject("target").get("address").getAsString());
        SocialFeed.leaveParty();
        // The /party refresh may clear the party before the feed handles the party event that
        // drops the warp offer, so both are awaited.
        await("no party and no warp offer", () -> SocialFeed.party == null && SocialFeed.partyWarp == null, 3000);
    }

    @Test @Order(5)
    void sharedPackInstallsByItsCodeAndAWrongCodeFails() {
        // The install code is taken from the meta of Alex's last message. A made-up code ends with
        // the app's refusal text as the pack state.
        control("share Alex pack Skyblock");
        await("the pack message", () -> "pack".equals(last(ALEX).kind()), 3000);
        SocialFeed.installPack("Skyblock", last(ALEX).meta().get("code").getAsString());
        await("installed", () -> "done".equals(SocialFeed.packState("Skyblock")), 3000);
        SocialFeed.installPack("Other", "0000");
        await("refused", () -> !"installing".equals(SocialFeed.packState("Other")), 3000);
        assertEquals("That modpack code is unknown or has expired", SocialFeed.packState("Other"));
    }

    @Test @Order(6)
    void unreadKeepsTheLargerCountAndOpeningClearsIt() throws Exception {
        // Sara's message came before the game started: only the app's count knows it.
        assertEquals(1, friend("Sara").unread());
        // Alex's messages read elsewhere: the app's 0 leaves the local count, and a lower app
        // count after a new message doesn't lower it either.
        Bridge.get("/messages/" + ALEX, Duration.ofSeconds(5));
        // Alex has 2 local unread from the messages in tests 1 and 5, so after the reload the
        // larger count wins over the app's 0.
        reload();
        assertEquals(2, friend("Alex").unread());
        control("message Alex again");
        await("the third message", () -> friend("Alex").unread() == 3, 3000);
        reload();
        assertEquals(3, friend("Alex").unread());
        // open clears Sara's count at once. The reload after her history has loaded still shows 0,
        // so opening must clear the app's count too.
        SocialFeed.open(SARA);
        assertEquals(0, friend("Sara").unread());
        await("Sara's history", () -> !SocialFeed.history(SARA).isEmpty(), 3000);
        reload();
        assertEquals(0, friend("Sara").unread());
    }

    @Test @Order(7)
    void skinsFromOtherHostsAreIgnored() {
        // Sync first starts here. Alex's skin is cached under its hash, Mallory's foreign-host
        // skin yields null, and Alex's cape comes from the seed.
        Sync.start();
        await("the skins", () -> Sync.skin(UUID.fromString(ALEX)) != null, 8000);
        Sync.Skin s = Sync.skin(UUID.fromString(ALEX));
        assertTrue(s.url().endsWith("/" + s.hash() + ".png"));
        assertTrue(Files.exists(Path.of(s.file())));
        assertNull(Sync.skin(UUID.fromString(MALLORY)));
        assertEquals("frost", Sync.cape(UUID.fromString(ALEX)));
    }

    @Test @Order(8)
    void signingOutDropsThePartyState() {
        // A pending invite gives sign-out party state to drop. Signing back in leaves the feed
        // working for test 9.
        control("party-invite Alex");
        await("the invite", () -> !SocialFeed.partyInvites().isEmpty(), 3000);
        control("sign-out");
        await("signed out", () -> !SocialFeed.signedIn, 3000);
        assertTrue(SocialFeed.partyInvites().isEmpty());
        control("sign-in");
        await("signed in", () -> SocialFeed.signedIn, 3000);
    }

    @Test @Order(9)
    void feedBacksOffWhileTheAppIsDownAndReloadsWhenItIsBack() throws Exception {
        control("remove Kuba");
        await("Kuba removed", () -> friend("Kuba") == null, 3000);
        long t0 = System.currentTimeMillis();
        app.stop();
        Thread.sleep(3000);
        // The app is restarted from the same directory and seed, so it comes back with its seeded
        // friend list.
        app = BridgeServer.start(dir, dir.resolve("seed.json"));
        // The restarted app has Kuba again (from its seed): the reconnect reloads the friends.
        await("the reconnect", () -> friend("Kuba") != null, 12000);
        long took = System.currentTimeMillis() - t0;
        // Retries after 2 s and then 4 s: the app is back at 3 s, the feed at about 6 s.
        assertTrue(took >= 5000, "retried too early: " + took + " ms");
        control("message Alex back again");
        await("events after the restart", () -> "back again".equals(last(ALEX).body()), 3000);
    }

    static void control(String line) { assertEquals("ok", app.control(line), line); }

    /** Waits for the next friend list the feed publishes. */
    static void reload() {
        // Compares by reference: the wait ends when the feed publishes a new list object, even one
        // with equal contents.
        List<SocialFeed.Friend> before = SocialFeed.friends();
        SocialFeed.reloadFriends();
        await("the friend list", () -> SocialFeed.friends() != before, 3000);
    }

    static SocialFeed.Friend friend(String name) {
        return SocialFeed.friends().stream().filter(f -> f.name().equals(name)).findFirst().orElse(null);
    }

    /**
     * Returns null on empty history, as friend does for a missing name, so await conditions can
     * test for absence.
     */
    static SocialFeed.Msg last(String uuid) {
        List<SocialFeed.Msg> h = SocialFeed.history(uuid);
        return h.isEmpty() ? null : h.get(h.size() - 1);
    }

    /**
     * Checks the condition before the deadline, so one already true returns at once. It polls
     * every 20 ms, and an interrupt becomes an AssertionError.
     */
    static void await(String what, BooleanSupplier ok, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("waited " + ms + " ms for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
