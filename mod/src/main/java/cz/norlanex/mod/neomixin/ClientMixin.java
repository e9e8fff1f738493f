package cz.norlanex.mod.neomixin;

import cz.norlanex.mod.core.Hooks;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Client tick and stopping hooks, for loaders without Fabric's events. */
@Mixin(class_310.class)
public abstract class ClientMixin {
    /** The end of every client tick. */
    @Inject(method = "method_1574", at = @At("TAIL"))
    private void norlanex$tick(CallbackInfo ci) {
        Hooks.clientTick((class_310) (Object) this);
    }

    /** The client stopping, before the world is left. */
    @Inject(method = "close", at = @At("HEAD"))
    private void norlanex$stopping(CallbackInfo ci) {
        Hooks.stopping();
    }
}
