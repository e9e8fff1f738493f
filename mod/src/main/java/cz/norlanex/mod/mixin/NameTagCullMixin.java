package cz.norlanex.mod.mixin;

import cz.norlanex.mod.core.Culling;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides name tags that the culling settings reject by distance.
 * `require = 0`: if the target method is missing, the hook is skipped instead of failing.
 */
@Mixin(net.minecraft.class_897.class)
public abstract class NameTagCullMixin {

    @Inject(
        method = "method_3921(Lnet/minecraft/class_1297;D)Z",
        at = @At("HEAD"),
        cancellable = true,
        require = 0)
    private void norlanex$cullNameTag(
        net.minecraft.class_1297 entity, double distanceSq, CallbackInfoReturnable<Boolean> cir
    ) {
        // Only ever forces false, never true, so a tag vanilla would hide stays hidden when
        // culling declines.
        if (Culling.cullNameTag(distanceSq)) {
            cir.setReturnValue(false);
        }
    }
}
