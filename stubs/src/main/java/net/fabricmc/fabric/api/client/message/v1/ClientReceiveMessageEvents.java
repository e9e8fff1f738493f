// Stand-in for Fabric API's ClientReceiveMessageEvents (incoming messages): only the members the mod calls.
package net.fabricmc.fabric.api.client.message.v1;

import java.util.function.BiConsumer;
import net.minecraft.class_2561;
import standin.fabric.Event;

public final class ClientReceiveMessageEvents {
    public static final Event<BiConsumer<class_2561, Boolean>> GAME = new Event<>();

    private ClientReceiveMessageEvents() {
    }
}
