package cz.norlanex.mod.neomixin;

import cz.norlanex.mod.core.Hooks;

import net.minecraft.class_2561;
import net.minecraft.class_7594;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Game messages, for loaders without Fabric's message events. */
@Mixin(class_7594.class)
public abstract class MessageHandlerMixin {
    /** A game message, once it has reached the chat or the action bar. */
    @Inject(method = "method_44736", at = @At("TAIL"))
    private void norlanex$message(class_2561 msg, boolean overlay, CallbackInfo ci) {
        Hooks.gameMessage(msg, overlay);
    }
}
