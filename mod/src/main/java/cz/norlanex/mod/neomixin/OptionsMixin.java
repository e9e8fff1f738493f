package cz.norlanex.mod.neomixin;

import cz.norlanex.mod.compat.LoaderKeys;

import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Merges our key bindings into the options' key list as the options load. */
@Mixin(class_315.class)
public abstract class OptionsMixin {
    @Inject(method = "method_1636", at = @At("HEAD"))
    private void norlanex$keys(CallbackInfo ci) {
        // At HEAD, so the saved bindings are read for our keys too.
        LoaderKeys.apply((class_315) (Object) this);
    }
}
