// Stand-in for the game's class_412 (joining a server): only the members the mod calls.
package net.minecraft;

public final class class_412 {
    private class_412() {
    }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 server,
            boolean flag, Object extra) {
        client.currentServer = server;
    }
}
