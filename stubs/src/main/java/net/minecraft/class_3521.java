// Stand-in for the game's class_3521 (network helpers): only the members the mod calls.
package net.minecraft;

import java.io.IOException;
import java.net.ServerSocket;

public final class class_3521 {
    private class_3521() {
    }

    public static int method_15302() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            return 25564;
        }
    }
}
