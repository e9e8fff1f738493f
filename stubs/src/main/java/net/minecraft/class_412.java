// Stand-in for the game's class_412 (joining a server): shows the connection being made to the address;
// a server named by the host's --server is joined on the next tick (Worlds.joinServer). The stand-in has
// no network play, so any other address ends in a failure naming what happened, with a way back.
package net.minecraft;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import net.minecraft.client.main.Worlds;

public class class_412 extends class_437 {
    private final class_437 parent;
    private final String address;
    private volatile class_2561 failure;
    private class_4185 back;

    private class_412(class_437 parent, String address) {
        super(class_2561.method_43471("connect.connecting"));
        this.parent = parent;
        this.address = address;
    }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 server,
            boolean flag, Object extra) {
        class_412 s = new class_412(parent, address.host + ":" + address.port);
        client.currentServer = server;
        client.method_1507(s);
        String named = Worlds.server(address);
        if (named != null) {
            client.execute(() -> {
                if (client.field_1755 == s) Worlds.joinServer(client, server, named);
            });
            return;
        }
        Thread t = new Thread(() -> {
            String why;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address.host, address.port), 5000);
                why = "The server answered, but this host has no game protocol to log in with";
            } catch (Exception e) {
                why = e instanceof UnknownHostException ? "Unknown host " + address.host : e.getMessage() != null ? e.getMessage() : e.toString();
            }
            String reason = why;
            client.execute(() -> {
                if (client.currentServer == server) client.currentServer = null;
                // The game moves to a separate disconnected screen on failure; here the same
                // screen shows the reason.
                s.failure = class_2561.method_43470(reason);
            });
        }, "Server Connector");
        t.setDaemon(true);
        t.start();
    }

    @Override
    protected void method_25426() {
        back = button("gui.back", field_22789 / 2 - 100, field_22790 / 2 + 30, 200, b -> method_25419());
    }

    @Override
    public void method_25419() {
        // Closing leaves the connect thread running, where the game's screen cancels its
        // connection attempt first.
        class_310.method_1551().method_1507(parent != null ? parent : new class_442());
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        class_327 f = class_310.method_1551().field_1772;
        int cx = field_22789 / 2, y = field_22790 / 2 - 30;
        back.message = class_2561.method_43471(failure == null ? "gui.cancel" : "gui.back");
        g.centered(f, failure == null ? title : class_2561.method_43471("connect.failed"), cx, y, failure == null ? -1 : 0xFFFF5555);
        g.centered(f, failure == null ? class_2561.method_43470(address) : failure, cx, y + 14, 0xFFAAAAAA);
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
