/*
 * Tests Discover against a local HTTP server that serves a servers.json written to a temporary
 * directory. The server's properties are copied into the system properties so that Discover's
 * requests reach it. The client is set to cs_cz before any lookup runs. Discover fetches on a
 * background thread that Shots.async also uses, so each test calls drain before it checks what a
 * fetch has stored.
 */
package cz.norlanex.mod.core;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.web.WebStandIn;

/** Discover against the web services' replacement (stubs: standin.web), with a Czech client. */
class DiscoverTest {
    /**
     * Shared by both tests; the status test counts requests through it.
     */
    static WebStandIn web;
    /**
     * Relative icon and screenshot paths in the feed are expected back prefixed with this address.
     */
    static String base;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("servers.json"), """
            {"servers": [
              {"name": "A", "address": "a.test", "tags": ["cz"], "description": {"en": "Hi", "cs": "Ahoj"},
               "icon": "img/a.png", "accent": "#1A2B3C", "screenshots": ["img/a1.png"],
               "status": {"online": true, "players": 5, "max": 20, "version": "Paper 1.21.4", "protocol": "1.21.4"}},
              {"name": "B", "address": "b.test", "description": {"en": "Hello"}, "accent": "#12345"},
              {"name": "C", "description": {"de": "Hallo"}}
            ]}""");
        web = WebStandIn.start(dir.resolve("servers.json"), 0);
        // Among these properties is norlanex.discoverFeed, which the first test swaps out and then
        // restores.
        web.properties().forEach(System::setProperty);
        base = "http://127.0.0.1:" + web.port() + "/";
        // With cs_cz, server A's description resolves to its "cs" text "Ahoj"; B has only "en" and
        // falls back to "Hello"; C has only "de" and gets "".
        new class_310().field_1690.field_1883 = "cs_cz";
    }

    @AfterAll
    static void stop() { web.stop(); }

    /** Waits until every task queued on Discover's background thread so far has run. */
    static void drain() throws Exception {
        // The future is completed by a task queued behind the earlier ones; the 20 s timeout fails
        // the test instead of letting it hang.
        CompletableFuture<Void> done = new CompletableFuture<>();
        Shots.async(() -> done.complete(null));
        done.get(20, TimeUnit.SECONDS);
    }

    @Test
    void unreachableFeedStaysEmptyThenRetriesAndParses() throws Exception {
        String feed = System.getProperty("norlanex.discoverFeed");
        // Binding port 0 and closing the socket at once leaves a port that nothing listens on, so
        // the feed fetch fails.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("norlanex.discoverFeed", "http://127.0.0.1:" + s.getLocalPort() + "/discover.json");
        }
        // The first look answers empty immediately and starts the fetch in the background.
        assertEquals(List.of(), Discover.featured());
        drain();
        System.setProperty("norlanex.discoverFeed", feed);
        // After the failed fetch, this call starts a new one instead of keeping the failure, and
        // answers empty until that fetch is done.
        assertEquals(List.of(), Discover.featured()); // the next look retries
        drain();
        // Neither B's five-digit "#12345" nor C's missing accent can be used, so both expect the
        // current Colors.accent(); A's "#1A2B3C" becomes 0xFF1A2B3C with full alpha.
        int accent = Colors.accent();
        assertEquals(List.of(
            new Discover.Server("A", "a.test", List.of("cz"), "Ahoj", base + "img/a.png", "", 0xFF1A2B3C,
                List.of(base + "img/a1.png")),
            new Discover.Server("B", "b.test", List.of(), "Hello", "", "", accent, List.of()),
            new Discover.Server("C", "", List.of(), "", "", "", accent, List.of())), Discover.featured());
    }

    @Test
    void statusLooksUpOnceAndServesStaleWhileRefreshing() throws Exception {
        // Null until the first background lookup has finished.
        assertNull(Discover.status("a.test"));
        drain();
        Discover.Status st = Discover.status("a.test");
        assertEquals(List.of(true, 5, 20, "1.21.4"), List.of(st.online(), st.players(), st.max(), st.version()));

        // The private STATUS cache is reached through reflection so that an old entry can be
        // planted in it.
        Field f = Discover.class.getDeclaredField("STATUS");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<String, Discover.Status> cache = (Map<String, Discover.Status>) f.get(null);
        // This entry is 121 000 ms older than the real one and reports offline, so a refreshed
        // result can be told apart from it.
        Discover.Status stale = new Discover.Status(false, -1, 0, "", st.at() - 121_000L);
        cache.put("a.test", stale);
        CountDownLatch hold = new CountDownLatch(1);
        // This task blocks the background thread, so the refresh cannot finish while the three
        // calls below run, and each call has to return the planted object.
        Shots.async(() -> { try { hold.await(); } catch (InterruptedException ignored) {} });
        try {
            for (int i = 0; i < 3; i++) assertSame(stale, Discover.status("a.test"));
        } finally {
            hold.countDown();
        }
        drain();
        // Two requests in total, the first lookup and a single refresh, even though status was
        // asked three times while the entry was stale.
        assertEquals(2, web.hits("/status/a.test"));
        assertTrue(Discover.status("a.test").online());
    }
}
