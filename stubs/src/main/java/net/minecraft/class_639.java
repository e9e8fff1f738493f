// Stand-in for the game's class_639 (a server address): only the members the mod calls.
package net.minecraft;

public class class_639 {
    public final String host;
    public final int port;

    public class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static class_639 method_2950(String address) {
        int i = address.lastIndexOf(':');
        if (i > 0 && address.indexOf(':') == i) {
            try {
                return new class_639(address.substring(0, i), Integer.parseInt(address.substring(i + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return new class_639(address, 25565);
    }
}
