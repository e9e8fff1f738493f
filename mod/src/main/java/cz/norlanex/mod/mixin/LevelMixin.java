/*
 * Two head injections make the world return the weather module's own rain and thunder strengths
 * instead of running vanilla. Each applies only while the module is enabled and method_8608 is
 * true for this world.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Weather module: overrides rain and thunder strength on the client world. */
@Mixin(class_1937.class)
public abstract class LevelMixin {
    @Inject(method = "method_8430", at = @At("HEAD"), cancellable = true)
    private void norlanex$rain(float partial, CallbackInfoReturnable<Float> cir) {
        // Both conditions must hold; otherwise vanilla computes the strength for this partial tick
        // as usual.
        if (ModuleManager.WEATHER.enabled() && ((class_1937) (Object) this).method_8608())
            cir.setReturnValue(ModuleManager.WEATHER.rain());
    }

    @Inject(method = "method_8478", at = @At("HEAD"), cancellable = true)
    private void norlanex$thunder(float partial, CallbackInfoReturnable<Float> cir) {
        // Same rule as rain, so both overrides turn on and off together with the module.
        if (ModuleManager.WEATHER.enabled() && ((class_1937) (Object) this).method_8608())
            cir.setReturnValue(ModuleManager.WEATHER.thunder());
    }
}
