package cz.norlanex.mod.compat;

import cz.norlanex.mod.hud.HudRenderer;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;

/**
 * Wires {@link HudRenderer} into Fabric's HUD element system and lets the HUD hider module
 * suppress selected vanilla HUD elements.
 */
public final class HudHooks {

    private HudHooks() {
    }

    /**
     * Called once from client init. A second call would attach the HUD element again and wrap
     * already-wrapped vanilla elements.
     */
    public static void register() {
        // Attached before chat, so the chat is drawn on top of Norlanex's HUD.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                class_2960.method_60655("norlanex", "hud"),
                (g, deltaTracker) -> HudRenderer.render(new Draw(g)));

        var hider = cz.norlanex.mod.module.ModuleManager.HUD_HIDER;

        // Each vanilla element is tied to the hider setting that controls it.
        hide(VanillaHudElements.HOTBAR, hider.hotbar);
        hide(VanillaHudElements.ARMOR_BAR, hider.bars);
        hide(VanillaHudElements.HEALTH_BAR, hider.bars);
        hide(VanillaHudElements.FOOD_BAR, hider.bars);
        hide(VanillaHudElements.AIR_BAR, hider.bars);
        hide(VanillaHudElements.MOUNT_HEALTH, hider.bars);
        hide(VanillaHudElements.INFO_BAR, hider.xp);
        hide(VanillaHudElements.EXPERIENCE_LEVEL, hider.xp);
        // The held-item tooltip has no setting of its own and follows the hotbar setting.
        hide(VanillaHudElements.HELD_ITEM_TOOLTIP, hider.hotbar);
        hide(VanillaHudElements.CHAT, hider.chat);
        hide(VanillaHudElements.SCOREBOARD, hider.scoreboard);
        hide(VanillaHudElements.BOSS_BAR, hider.bossbar);
        hide(VanillaHudElements.STATUS_EFFECTS, hider.effects);
        hide(VanillaHudElements.PLAYER_LIST, hider.tab);
        hide(VanillaHudElements.TITLE_AND_SUBTITLE, hider.titles);
        // The crosshair gets its own replacement because it has three outcomes: hidden, Norlanex's
        // crosshair, or vanilla's.
        HudElementRegistry.replaceElement(
                VanillaHudElements.CROSSHAIR, vanilla -> (g, tick) -> {
                    // Hiding wins over the Norlanex crosshair module, so neither crosshair is drawn.
                    if (hider.enabled() && hider.crosshair.on()) {
                        return;
                    }
                    // Norlanex's crosshair replaces vanilla's while its module is enabled.
                    if (cz.norlanex.mod.module.ModuleManager.CROSSHAIR.enabled()) {
                        cz.norlanex.mod.module.ModuleManager.CROSSHAIR.draw(new Draw(g));
                    } else {
                        vanilla.render(g, tick);
                    }
                });
    }

    /** Replace a single vanilla HUD element so it only renders when not hidden. */
    private static void hide(class_2960 id,
                             cz.norlanex.mod.setting.BoolSetting when) {
        // A setting only hides while the hider module is enabled. Disabling the module brings
        // every element back, whatever its setting.
        var hider = cz.norlanex.mod.module.ModuleManager.HUD_HIDER;
        HudElementRegistry.replaceElement(
                id, vanilla -> (g, tick) -> {
                    // The hider module and this element's setting together decide whether
                    // the normal vanilla renderer may draw.
                    if (!hider.enabled() || !when.on()) {
                        vanilla.render(g, tick);
                    }
                });
    }
}
