// Stand-in for the game's class_634 (the client's connection to a server): only the members the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    public final Map<UUID, class_640> players = new HashMap<>();
    public final List<String> sentChat = new ArrayList<>();

    public class_640 method_2871(UUID id) {
        return players.get(id);
    }

    public void method_45729(String message) {
        sentChat.add(message);
        class_310 mc = class_310.method_1551();
        // The server sends the chat back to everyone, this client too.
        if (mc != null && mc.field_1724 != null)
            mc.inGameHud.chat(class_2561.method_43470("<" + mc.field_1724.method_5477().getString() + "> " + message));
    }
}
