// Stand-in for the game's class_1132 (the integrated server): the members the mod calls, and opening to
// LAN: a port on this machine where a joining player's game sends its name as one line and gets one line
// back, "joined NAME UUID" or "refused: REASON", after the login handler (class_3248) has seen the hello.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public final WorldData data;
    public int port = -1;
    public String id, seed = "", mode = "survival";
    public int ticks;
    private ServerSocket lan;

    public class_1132(String levelName) {
        data = new WorldData(levelName);
    }

    public boolean method_3860() {
        return port >= 0;
    }

    public int method_3756() {
        return port;
    }

    public boolean method_3763(class_636.Mode mode, boolean flag, int port) {
        try {
            lan = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            return false;
        }
        this.port = port;
        Thread t = new Thread(this::logins, "Server LAN");
        t.setDaemon(true);
        t.start();
        class_310.method_1551().inGameHud.chat(class_2561.method_43470("Local game hosted on port " + port));
        return true;
    }

    // One joining player at a time, off the game thread as the game's network threads are.
    private void logins() {
        while (true) {
            try (Socket s = lan.accept()) {
                class_3248 login = new class_3248(this);
                login.method_12641(new class_2915(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine()));
                PrintStream out = new PrintStream(s.getOutputStream(), true, StandardCharsets.UTF_8);
                if (login.profile == null) {
                    out.println("refused: Failed to verify username!");
                    continue;
                }
                out.println("joined " + login.profile.name + " " + login.profile.id);
                String name = login.profile.name;
                class_310.method_1551().execute(() -> class_310.method_1551().inGameHud.chat(class_2561.method_43470(name + " joined the game")));
            } catch (IOException e) {
                if (lan.isClosed()) return;
            }
        }
    }

    // Leaving the world closes the LAN port.
    public void close() {
        try {
            if (lan != null) lan.close();
        } catch (IOException ignored) {
        }
    }

    public WorldData method_27728() {
        return data;
    }

    public static class WorldData {
        public final String name;

        public WorldData(String name) {
            this.name = name;
        }

        public String method_150() {
            return name;
        }
    }
}
