/*
 * Intercepts only the (class_332, int, float, int) overload of class_8020's method_48210, chosen
 * by its full descriptor, at its start and lets MenuLook.logo draw instead. A true result cancels
 * the vanilla body.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.ui.MenuLook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_8020.class)
public abstract class LogoLookMixin {

    /** The title logo; cancelled when MenuLook draws its own. */
    @Inject(method = "method_48210(Lnet/minecraft/class_332;IFI)V", at = @At("HEAD"), cancellable = true)
    private void norlanex$logo(net.minecraft.class_332 g, int width, float alpha, int y, CallbackInfo ci) {
        if (MenuLook.logo(new Draw(g), width, alpha, y)) ci.cancel();
    }
}
