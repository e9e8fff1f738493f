package cz.norlanex.mod.mixin;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.ui.MenuLook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Screen look hooks: panorama, background blur and menu background. */
@Mixin(net.minecraft.class_437.class)
public abstract class ScreenLookMixin {

    /** The panorama; cancelled when MenuLook draws its own. */
    @Inject(method = "method_57728", at = @At("HEAD"), cancellable = true)
    private void norlanex$panorama(net.minecraft.class_332 g, float delta, CallbackInfo ci) {
        // Cast through Object because the mixin class is not declared as class_437; at runtime
        // this is the screen.
        if (MenuLook.panorama(new Draw(g), (net.minecraft.class_437) (Object) this)) ci.cancel();
    }

    /** Background blur: skipped for the screens MenuLook picks. */
    @Inject(method = "method_57734", at = @At("HEAD"), cancellable = true)
    private void norlanex$blur(net.minecraft.class_332 g, CallbackInfo ci) {
        // No Draw is passed since nothing is drawn in place of the blur; true only suppresses it.
        if (MenuLook.skipBlur((net.minecraft.class_437) (Object) this)) ci.cancel();
    }

    /** Menu background; cancelled when MenuLook draws its own. */
    @Inject(method = "method_57736(Lnet/minecraft/class_332;IIII)V", at = @At("HEAD"), cancellable = true)
    private void norlanex$menuBackground(net.minecraft.class_332 g, int x, int y, int w, int h, CallbackInfo ci) {
        // The rectangle vanilla would fill is forwarded so MenuLook can cover the same area.
        if (MenuLook.menuBackground(new Draw(g), (net.minecraft.class_437) (Object) this, x, y, w, h)) ci.cancel();
    }
}
