/*
 * Runs after every call of class_425's method_25394 has finished and passes four private overlay
 * fields, read through @Shadow, to MenuLook.loading, so the custom look is drawn over that frame's
 * vanilla output.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.ui.MenuLook;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the custom loading look on top of the vanilla loading overlay. */
@Mixin(net.minecraft.class_425.class)
public abstract class LoadingLookMixin {

    @Shadow private float field_17770;
    @Shadow private long field_17771;
    @Shadow private long field_18220;
    @Shadow @Final private boolean field_18219;

    /**
     * TAIL rather than HEAD, so vanilla draws first and MenuLook's output lands on top, and
     * nothing is cancelled.
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void norlanex$loading(net.minecraft.class_332 g, int mx, int my, float delta, CallbackInfo ci) {
        // The argument order differs from the declaration order above and must match the
        // parameters of MenuLook.loading.
        MenuLook.loading(new Draw(g), field_17771, field_18220, field_18219, field_17770);
    }
}
