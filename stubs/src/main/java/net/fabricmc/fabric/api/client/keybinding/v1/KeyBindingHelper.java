// Stand-in for Fabric API's KeyBindingHelper (registering key mappings): only the members the mod calls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final List<class_304> KEYS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 key) {
        KEYS.add(key);
        return key;
    }
}
