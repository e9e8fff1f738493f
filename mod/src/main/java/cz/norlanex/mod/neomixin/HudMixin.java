package cz.norlanex.mod.neomixin;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.hud.HudRenderer;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.setting.BoolSetting;

import net.minecraft.class_11223;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The HUD, for loaders without Fabric's HUD API: HudRenderer over the game's HUD, and the HUD hider
 * and the crosshair module acting on the game's own HUD parts with the rules of HudHooks.
 */
@Mixin(class_329.class)
public abstract class HudMixin {
    /** Drawn last, over the game's HUD. */
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void norlanex$hud(class_332 g, class_9779 tick, CallbackInfo ci) {
        HudRenderer.render(new Draw(g));
    }

    /** Hiding wins; else Norlanex's crosshair is drawn in place of the game's while its module is enabled. */
    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void norlanex$crosshair(class_332 g, class_9779 tick, CallbackInfo ci) {
        if (hidden(ModuleManager.HUD_HIDER.crosshair)) {
            ci.cancel();
        } else if (ModuleManager.CROSSHAIR.enabled()) {
            ModuleManager.CROSSHAIR.draw(new Draw(g));
            ci.cancel();
        }
    }

    /** The hotbar, and the held-item tooltip, which follows the hotbar setting. */
    @Inject(method = {"method_1759", "method_1749"}, at = @At("HEAD"), cancellable = true)
    private void norlanex$hotbar(CallbackInfo ci) {
        if (hidden(ModuleManager.HUD_HIDER.hotbar)) ci.cancel();
    }

    /** Armor, health, food and air, and the mount's health. */
    @Inject(method = {"method_1760", "method_1741"}, at = @At("HEAD"), cancellable = true)
    private void norlanex$bars(CallbackInfo ci) {
        if (hidden(ModuleManager.HUD_HIDER.bars)) ci.cancel();
    }

    /** The bar above the hotbar (experience, locator or a mount's jump bar) and the experience level. */
    @Redirect(method = "method_55805", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11223;method_70865(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V"))
    private void norlanex$bar(class_11223 bar, class_332 g, class_9779 tick) {
        if (!hidden(ModuleManager.HUD_HIDER.xp)) bar.method_70865(g, tick);
    }

    @Redirect(method = "method_55805", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11223;method_70868(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V"))
    private void norlanex$overBar(class_11223 bar, class_332 g, class_9779 tick) {
        if (!hidden(ModuleManager.HUD_HIDER.xp)) bar.method_70868(g, tick);
    }

    @Redirect(method = "method_55805", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11223;method_70866(Lnet/minecraft/class_332;Lnet/minecraft/class_327;I)V"))
    private void norlanex$level(class_332 g, class_327 font, int level) {
        if (!hidden(ModuleManager.HUD_HIDER.xp)) class_11223.method_70866(g, font, level);
    }

    @Inject(method = "method_55802", at = @At("HEAD"), cancellable = true)
    private void norlanex$chat(CallbackInfo ci) {
        if (hidden(ModuleManager.HUD_HIDER.chat)) ci.cancel();
    }

    @Inject(method = "method_55803", at = @At("HEAD"), cancellable = true)
    private void norlanex$scoreboard(CallbackInfo ci) {
        if (hidden(ModuleManager.HUD_HIDER.scoreboard)) ci.cancel();
    }

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    private void norlanex$effects(CallbackInfo ci) {
        if (hidden(ModuleManager.HUD_HIDER.effects)) ci.cancel();
    }

    @Inject(method = "method_55804", at = @At("HEAD"), cancellable = true)
    private void norlanex$tab(CallbackInfo ci) {
        if (hidden(ModuleManager.HUD_HIDER.tab)) ci.cancel();
    }

    @Inject(method = "method_55801", at = @At("HEAD"), cancellable = true)
    private void norlanex$titles(CallbackInfo ci) {
        if (hidden(ModuleManager.HUD_HIDER.titles)) ci.cancel();
    }

    /** The boss bars, wherever the HUD draws them. */
    @Redirect(method = "*", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_337;method_1796(Lnet/minecraft/class_332;)V"))
    private void norlanex$bossBar(class_337 bars, class_332 g) {
        if (!hidden(ModuleManager.HUD_HIDER.bossbar)) bars.method_1796(g);
    }

    /** A setting only hides while the hider module is enabled. */
    private static boolean hidden(BoolSetting setting) {
        return ModuleManager.HUD_HIDER.enabled() && setting.on();
    }
}
