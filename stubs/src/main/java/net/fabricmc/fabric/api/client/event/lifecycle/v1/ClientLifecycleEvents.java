// Stand-in for Fabric API's ClientLifecycleEvents (client start/stop events): only the members the mod calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.Consumer;
import net.minecraft.class_310;
import standin.fabric.Event;

public final class ClientLifecycleEvents {
    public static final Event<Consumer<class_310>> CLIENT_STOPPING = new Event<>();

    private ClientLifecycleEvents() {
    }
}
