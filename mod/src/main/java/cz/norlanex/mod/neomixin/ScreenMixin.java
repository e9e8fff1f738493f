package cz.norlanex.mod.neomixin;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.LoaderScreens;
import cz.norlanex.mod.core.Hooks;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Screen init and draw hooks, for loaders without Fabric's screen API. */
@Mixin(class_437.class)
public abstract class ScreenMixin {
    /** The screen's widgets are about to be rebuilt: its draw-after hooks go. */
    @Inject(method = "method_25423", at = @At("HEAD"))
    private void norlanex$beforeInit(class_310 client, int width, int height, CallbackInfo ci) {
        LoaderScreens.beforeInit((class_437) (Object) this);
    }

    /** After every init, re-inits on resize included. */
    @Inject(method = "method_25423", at = @At("TAIL"))
    private void norlanex$afterInit(class_310 client, int width, int height, CallbackInfo ci) {
        Hooks.screenInit((class_437) (Object) this, width);
    }

    /** Drawn last, on top of the screen and its widgets. */
    @Inject(method = "method_47413", at = @At("TAIL"))
    private void norlanex$drawAfter(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        LoaderScreens.drawAfter((class_437) (Object) this, new Draw(g), mouseX, mouseY);
    }
}
