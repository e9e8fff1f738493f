package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import net.minecraft.client.ClientClockManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Day/night control: with Time Control on, {@link ClientClockManager#getTotalTicks()} returns
 * the module's day time instead of the real value.
 */
@Mixin(ClientClockManager.class)
public abstract class TimeMixin {
    /**
     * Injecting at RETURN lets the real tick count reach dayTime() first. cancellable is required
     * for setReturnValue.
     */
    @Inject(method = "getTotalTicks", at = @At("RETURN"), cancellable = true)
    private void norlanex$time(CallbackInfoReturnable<Long> cir) {
        if (ModuleManager.TIME.enabled()) {
            cir.setReturnValue(ModuleManager.TIME.dayTime(cir.getReturnValueJ()));
        }
    }
}
