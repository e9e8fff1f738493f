/*
 * Fabric client entry point that initializes Hooks first, adds the HUD hooks, then routes
 * end-of-tick, incoming game messages, client shutdown and screen initialization events into
 * Hooks.
 */
package cz.norlanex.mod;

import cz.norlanex.mod.compat.HudHooks;
import cz.norlanex.mod.core.Hooks;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class NorlanexMod implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Hooks.init runs before any listener is registered, so no callback can reach Hooks before
        // it is set up.
        Hooks.init();
        HudHooks.register();
        ClientTickEvents.END_CLIENT_TICK.register(Hooks::clientTick);
        ClientReceiveMessageEvents.GAME.register((msg, overlay) -> Hooks.gameMessage(msg, overlay));
        ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> Hooks.stopping());
        // Runs after every screen init, including re-inits on resize.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> Hooks.screenInit(screen, w));
    }
}
