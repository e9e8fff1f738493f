/*
 * At the start of the method that builds a block entity's render state, the handler gives the
 * entity and the dispatcher's stored camera position to Culling. A true answer makes the method
 * return null instead of building that state.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.core.Culling;

import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Block-entity cull: skips a block entity's render state when
    Culling.cullBlockEntity says so. */
@Mixin(class_824.class)
public abstract class BlockEntityCullMixin {
    /**
     * Shadowed so the handler can read the camera position the dispatcher already holds; while it
     * is null, nothing is culled.
     */
    @Shadow
    private class_243 field_63069; // camera position

    @Inject(method = "method_74348", at = @At("HEAD"), cancellable = true)
    private <E extends class_2586, S extends class_11954> void norlanex$cull(E blockEntity, float partialTicks,
            class_11683.class_11792 breakProgress, CallbackInfoReturnable<S> cir) {
        if (field_63069 != null && Culling.cullBlockEntity(blockEntity, field_63069)) cir.setReturnValue(null);
    }
}
