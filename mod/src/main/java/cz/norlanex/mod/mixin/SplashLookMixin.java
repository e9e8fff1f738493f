/*
 * Skips class_8519's method_51453 whenever MenuLook.hideSplash returns true, and otherwise lets it
 * run unchanged.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.ui.MenuLook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_8519.class)
public abstract class SplashLookMixin {

    /** The splash text; skipped when MenuLook hides it. */
    @Inject(method = "method_51453", at = @At("HEAD"), cancellable = true)
    private void norlanex$splash(net.minecraft.class_332 g, int width, net.minecraft.class_327 font, float alpha, CallbackInfo ci) {
        // The decision ignores every argument, so width, font and alpha never affect whether the
        // call is skipped.
        if (MenuLook.hideSplash()) ci.cancel();
    }
}
