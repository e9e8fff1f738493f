// Stand-in for Fabric API's ClientTickEvents (client tick events): only the members the mod calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.Consumer;
import net.minecraft.class_310;
import standin.fabric.Event;

public final class ClientTickEvents {
    public static final Event<Consumer<class_310>> END_CLIENT_TICK = new Event<>();

    private ClientTickEvents() {
    }
}
