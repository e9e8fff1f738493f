package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Zoom: divides the returned FOV by the zoom factor. */
@Mixin(class_757.class)
public abstract class FovMixin {
    /**
     * Runs after the FOV calculation and replaces its result with that result divided by the zoom
     * module's factor.
     */
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void norlanex$zoom(class_4184 camera, float partial, boolean useFovSetting, CallbackInfoReturnable<Float> cir) {
        // Calls with useFovSetting false keep their unzoomed result.
        if (!useFovSetting) return; // only when the FOV setting applies
        double factor = ModuleManager.ZOOM.factor();
        // A factor of exactly 1.0 leaves the value untouched; for example, 70 with factor 4
        // becomes 17.5.
        if (factor != 1.0) cir.setReturnValue((float) (cir.getReturnValueF() / factor));
    }
}
