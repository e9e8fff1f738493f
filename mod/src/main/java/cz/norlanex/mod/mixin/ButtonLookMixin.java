/*
 * Hooks the start of a vanilla button's draw method. It wraps the graphics context in a new Draw
 * and passes it, the button and the mouse position to MenuLook.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.ui.MenuLook;

import net.minecraft.class_332;
import net.minecraft.class_4264;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets MenuLook draw vanilla buttons; when it does, the vanilla drawing is skipped. */
@Mixin(class_4264.class)
public abstract class ButtonLookMixin {
    @Inject(method = "method_48579", at = @At("HEAD"), cancellable = true)
    private void norlanex$look(class_332 gfx, int mx, int my, float delta, CallbackInfo ci) {
        // A false return lets vanilla draw the button; true cancels vanilla so the button is not
        // drawn twice.
        if (MenuLook.button(new Draw(gfx), (class_4264) (Object) this, mx, my)) ci.cancel();
    }
}
