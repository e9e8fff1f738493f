// Stand-in for the game's class_641 (the saved server list): the members the mod calls. The list is
// servers.dat in the game directory, written plainly (not the game's NBT): a server a line, its address,
// then after a space its name.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class class_641 {
    public final class_310 client;
    public final List<class_642> servers = new ArrayList<>();

    public class_641(class_310 client) {
        this.client = client;
    }

    public void method_2981() {
        servers.clear();
        try {
            for (String line : Files.readAllLines(client.field_1697.toPath().resolve("servers.dat"))) {
                String[] a = line.strip().split("\\s+", 2);
                if (!a[0].isEmpty()) servers.add(new class_642(a.length > 1 ? a[1] : a[0], a[0], class_642.class_8678.field_45611));
            }
        } catch (IOException noList) {
        }
    }

    public int method_2984() {
        return servers.size();
    }

    public class_642 method_2982(int i) {
        return servers.get(i);
    }
}
