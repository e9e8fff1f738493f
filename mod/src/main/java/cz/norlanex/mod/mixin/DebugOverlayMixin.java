/*
 * Cancels the overlay's draw method at its start, so none of it is drawn on frames where the
 * streamer module is enabled and its hideF3 option is on.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import net.minecraft.class_332;
import net.minecraft.class_340;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Streamer: hide the F3 debug overlay entirely. */
@Mixin(class_340.class)
public abstract class DebugOverlayMixin {
    @Inject(method = "method_1846", at = @At("HEAD"), cancellable = true)
    private void norlanex$streamerHideF3(class_332 g, CallbackInfo ci) {
        // Both checks are needed: hideF3 being on changes nothing while the streamer module itself
        // is disabled.
        if (ModuleManager.STREAMER.enabled() && ModuleManager.STREAMER.hideF3.on()) ci.cancel();
    }
}
