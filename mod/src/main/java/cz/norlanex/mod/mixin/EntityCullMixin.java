/*
 * Runs before the dispatcher's per-entity render check and passes the entity and camera
 * coordinates to Culling.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.core.Culling;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Entity cull: an entity is not rendered when Culling.cullEntity says so. */
@Mixin(class_898.class)
public abstract class EntityCullMixin {
    @Inject(method = "method_3950", at = @At("HEAD"), cancellable = true)
    private <E extends class_1297> void norlanex$cull(E entity, class_4604 frustum, double camX, double camY, double camZ, CallbackInfoReturnable<Boolean> cir) {
        // Returning false marks the entity as not to be rendered. When Culling answers false, the
        // vanilla check, including its frustum test, runs unchanged.
        if (Culling.cullEntity(entity, camX, camY, camZ)) cir.setReturnValue(false);
    }
}
