// Stand-in for Fabric API's HudElementRegistry (HUD layers in order): only the members the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;

public final class HudElementRegistry {
    public static final List<class_2960> ORDER = new ArrayList<>();
    public static final Map<class_2960, HudElement> ELEMENTS = new HashMap<>();

    static {
        // The game's own elements come first, in their order, each drawn through the game's method.
        for (String n : class_329.NAMES) {
            ORDER.add(class_2960.method_60656(n));
            ELEMENTS.put(class_2960.method_60656(n), (g, t) -> class_310.method_1551().inGameHud.part(n, g, t));
        }
    }

    private HudElementRegistry() {
    }

    public static void attachElementBefore(class_2960 before, class_2960 id, HudElement element) {
        int i = ORDER.indexOf(before);
        ORDER.add(i < 0 ? ORDER.size() : i, id);
        ELEMENTS.put(id, element);
    }

    public static void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        if (!ORDER.contains(id)) ORDER.add(id);
        ELEMENTS.put(id, replacer.apply(ELEMENTS.getOrDefault(id, (g, t) -> {
        })));
    }
}
