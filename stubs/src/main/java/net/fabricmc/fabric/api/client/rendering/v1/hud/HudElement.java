// Stand-in for Fabric API's HudElement (one HUD layer): only the members the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface HudElement {
    void render(class_332 g, class_9779 tick);
}
