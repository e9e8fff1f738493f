// Stand-in host, not the game: where a mod loader's client events fire. Game stand-ins call these and
// never name a loader; under Fabric, net.fabricmc.fabric.impl.HostEvents fills them from Fabric API's events.
package net.minecraft.client.main;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

public final class LoaderHooks {
    public interface ScreenRender {
        void run(class_437 screen, class_332 g, int mouseX, int mouseY, float delta);
    }

    // The loader starting its mods, while the client is being built (before its options).
    public static Runnable startMods = () -> {};
    // The loader's own key mappings, which the options list after the game's.
    public static Supplier<List<class_304>> moreKeys = List::of;
    public static Consumer<class_310> endTick = mc -> {}, stopping = mc -> {};
    public static BiConsumer<class_2561, Boolean> gameMessage = (m, overlay) -> {};
    public static Consumer<class_437> beforeInit = s -> {}, afterInit = s -> {};
    public static ScreenRender afterRender = (s, g, x, y, d) -> {};
    public static BiConsumer<class_437, class_11908> afterKeyPress = (s, e) -> {};
    // The HUD pass (class_329.method_1753): the game's own parts in order, or the loader's element list.
    public static BiConsumer<class_332, class_9779> hud = (g, t) -> class_310.method_1551().inGameHud.vanilla(g, t);

    private LoaderHooks() {
    }
}
