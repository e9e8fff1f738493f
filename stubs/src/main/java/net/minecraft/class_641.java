// Stand-in for the game's class_641 (the saved server list): only the members the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_641 {
    public final class_310 client;
    public final List<class_642> servers = new ArrayList<>();

    public class_641(class_310 client) {
        this.client = client;
    }

    public void method_2981() {
    }

    public int method_2984() {
        return servers.size();
    }

    public class_642 method_2982(int i) {
        return servers.get(i);
    }
}
