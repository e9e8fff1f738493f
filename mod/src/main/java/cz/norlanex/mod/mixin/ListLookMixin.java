/*
 * Hooks two drawing methods of class_350 at their start and hands each to MenuLook, with a Draw
 * wrapper around the class_332 argument and the instance viewed as a class_339. A true result
 * cancels the vanilla body, and false lets it run unchanged.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.ui.MenuLook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_350.class)
public abstract class ListLookMixin {

    /** List background; cancelled when MenuLook draws its own. */
    @Inject(method = "method_57715", at = @At("HEAD"), cancellable = true)
    private void norlanex$listBackground(net.minecraft.class_332 g, CallbackInfo ci) {
        // The cast through Object is needed because the compiler sees this as the mixin class,
        // while at run time it is the target instance.
        if (MenuLook.listBackground(new Draw(g), (net.minecraft.class_339) (Object) this)) ci.cancel();
    }

    /** Header/footer separator lines; cancelled when MenuLook draws its own. */
    @Inject(method = "method_57713", at = @At("HEAD"), cancellable = true)
    private void norlanex$listSeparators(net.minecraft.class_332 g, CallbackInfo ci) {
        if (MenuLook.listSeparators(new Draw(g), (net.minecraft.class_339) (Object) this)) ci.cancel();
    }
}
