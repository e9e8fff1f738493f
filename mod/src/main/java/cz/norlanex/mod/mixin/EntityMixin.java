package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** While freelook is active, mouse turns of the local player go to freelook
    instead of rotating the player. */
@Mixin(class_1297.class)
public abstract class EntityMixin {
    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void norlanex$freelook(double dx, double dy, CallbackInfo ci) {
        // Applies only to the local player; other entities still turn normally. The mouse deltas
        // go to freelook and the player's rotation stays fixed.
        if (ModuleManager.FREELOOK.active()
                && (Object) this == class_310.method_1551().field_1724) {
            ModuleManager.FREELOOK.turn(dx, dy);
            ci.cancel();
        }
    }
}
