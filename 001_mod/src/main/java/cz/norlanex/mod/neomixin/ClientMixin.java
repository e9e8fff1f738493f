package cz.norlanex.mod.neomixin;

import cz.norlanex.mod.core.Hooks;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Client tick, game message and stopping hooks, for loaders without Fabric's events. */
@Mixin(class_310.class)
public abstract class ClientMixin {
    /** The end of every client tick. */
    @Inject(method = "method_1574", at = @At("TAIL"))
    private void norlanex$tick(CallbackInfo ci) {
        Hooks.clientTick((class_310) (Object) this);
    }

    /** A game message, once it has reached the chat or the action bar. */
    @Inject(method = "gameMessage", at = @At("TAIL"))
    private void norlanex$message(class_2561 msg, boolean overlay, CallbackInfo ci) {
        Hooks.gameMessage(msg, overlay);
    }

    /** The client stopping, before the world is left. */
    @Inject(method = "close", at = @At("HEAD"))
    private void norlanex$stopping(CallbackInfo ci) {
        Hooks.stopping();
    }
}
