// Stand-in for Fabric API's ScreenEvents (screen init and render events): only the members the mod calls.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import standin.fabric.Event;

public final class ScreenEvents {
    public interface Init {
        void run(class_310 client, class_437 screen, int width, int height);
    }

    public interface Render {
        void run(class_437 screen, class_332 g, int mouseX, int mouseY, float delta);
    }

    public static final Event<Init> AFTER_INIT = new Event<>();
    private static final Map<class_437, Event<Render>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /**
     * Any screen gets an event here, even one never initialised, where Fabric API throws.
     */
    public static Event<Render> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>());
    }
}
