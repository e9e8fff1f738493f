// Stand-in for Fabric API's ScreenKeyboardEvents (key events on a screen): only the members the mod calls.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import net.minecraft.class_11908;
import net.minecraft.class_437;
import standin.fabric.Event;

public final class ScreenKeyboardEvents {
    private static final Map<class_437, Event<BiConsumer<class_437, class_11908>>> AFTER_KEY_PRESS = new WeakHashMap<>();

    private ScreenKeyboardEvents() {
    }

    public static Event<BiConsumer<class_437, class_11908>> afterKeyPress(class_437 screen) {
        return AFTER_KEY_PRESS.computeIfAbsent(screen, s -> new Event<>());
    }
}
