/*
 * Cancels the first-person hand render method at its start whenever the hide-hand module's hides()
 * is true. The partial tick, sleeping flag and projection matrix are never read.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the first-person hand when the hide-hand module says so. */
@Mixin(class_757.class)
public abstract class HandMixin {
    @Inject(method = "method_3172", at = @At("HEAD"), cancellable = true)
    private void norlanex$hideHand(float partial, boolean sleeping, Matrix4f projection, CallbackInfo ci) {
        // Only hides() decides; unlike the other module checks here, there is no separate
        // enabled() test.
        if (ModuleManager.HIDE_HAND.hides()) ci.cancel();
    }
}
