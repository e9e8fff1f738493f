/*
 * While the TIME module is enabled, replaces the long returned by method_217 of
 * class_638.class_5271 with TIME.dayTime applied to the vanilla value.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(net.minecraft.class_638.class_5271.class)
public abstract class TimeMixin {

    /**
     * RETURN lets vanilla compute its value first so dayTime can derive from it, and cancellable
     * is needed for setReturnValue.
     */
    @Inject(method = "method_217", at = @At("RETURN"), cancellable = true)
    private void norlanex$time(CallbackInfoReturnable<Long> cir) {
        if (ModuleManager.TIME.enabled()) {
            // getReturnValueJ reads the primitive long result without boxing.
            cir.setReturnValue(ModuleManager.TIME.dayTime(cir.getReturnValueJ()));
        }
    }
}
