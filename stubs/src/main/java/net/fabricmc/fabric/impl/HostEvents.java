// Stand-in, not Fabric API: joins the Fabric API stand-ins' events to the game stand-in's
// LoaderHooks; the game's start calls install() when Fabric runs (elsewhere this class is hidden).
package net.fabricmc.fabric.impl;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.class_310;
import net.minecraft.client.main.LoaderHooks;

public final class HostEvents {
    private HostEvents() {
    }

    public static void install() {
        LoaderHooks.moreKeys = () -> KeyBindingHelper.KEYS;
        LoaderHooks.endTick = mc -> ClientTickEvents.END_CLIENT_TICK.listeners.forEach(l -> l.accept(mc));
        LoaderHooks.stopping = mc -> ClientLifecycleEvents.CLIENT_STOPPING.listeners.forEach(l -> l.accept(mc));
        LoaderHooks.gameMessage = (m, o) -> ClientReceiveMessageEvents.GAME.listeners.forEach(l -> l.accept(m, o));
        // A screen's own listeners last until it is initialised again.
        LoaderHooks.beforeInit = s -> {
            ScreenEvents.afterRender(s).listeners.clear();
            ScreenKeyboardEvents.afterKeyPress(s).listeners.clear();
        };
        LoaderHooks.afterInit = s -> ScreenEvents.AFTER_INIT.listeners
                .forEach(l -> l.run(class_310.method_1551(), s, s.field_22789, s.field_22790));
        LoaderHooks.afterRender = (s, g, x, y, d) -> ScreenEvents.afterRender(s).listeners.forEach(l -> l.run(s, g, x, y, d));
        LoaderHooks.afterKeyPress = (s, e) -> ScreenKeyboardEvents.afterKeyPress(s).listeners.forEach(l -> l.accept(s, e));
        // HUD layers draw in ORDER's sequence, and every id there has an entry in ELEMENTS because
        // each HudElementRegistry method adds to both together.
        LoaderHooks.hud = (g, t) -> HudElementRegistry.ORDER.forEach(id -> HudElementRegistry.ELEMENTS.get(id).render(g, t));
    }
}
