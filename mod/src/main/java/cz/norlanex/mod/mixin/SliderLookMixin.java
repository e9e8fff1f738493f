/*
 * Hooks class_357's method_48579 at its start and lets MenuLook.slider draw the slider, cancelling
 * vanilla drawing when it returns true.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.ui.MenuLook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Slider drawing; cancelled when MenuLook draws its own. */
@Mixin(net.minecraft.class_357.class)
public abstract class SliderLookMixin {

    @Inject(method = "method_48579", at = @At("HEAD"), cancellable = true)
    private void norlanex$look(net.minecraft.class_332 g, int mx, int my, float delta, CallbackInfo ci) {
        // The mouse position and delta are not forwarded, so MenuLook works only from the slider
        // instance and the Draw wrapper.
        if (MenuLook.slider(new Draw(g), (net.minecraft.class_357) (Object) this)) ci.cancel();
    }
}
