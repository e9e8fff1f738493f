/*
 * Whenever FreelookModule is active, replaces the two float arguments of the first method_19325
 * call inside method_19321 with the freelook yaw and pitch. Otherwise the game's values pass
 * through unchanged.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Freelook: while it is active the camera is set up with the freelook angles, not the player's. */
@Mixin(class_4184.class)
public abstract class CameraMixin {
    /**
     * Index 0 is the yaw argument, and ordinal 0 limits the hook to the first such call in the
     * method.
     */
    @ModifyArg(method = "method_19321", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_4184;method_19325(FF)V", ordinal = 0), index = 0)
    private float norlanex$freelookYaw(float yaw) {
        return ModuleManager.FREELOOK.active() ? ModuleManager.FREELOOK.yaw : yaw;
    }

    /**
     * This hooks the same call as above, and index 1 is the pitch. Only the argument is replaced,
     * so the player's own pitch stays as it was.
     */
    @ModifyArg(method = "method_19321", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_4184;method_19325(FF)V", ordinal = 0), index = 1)
    private float norlanex$freelookPitch(float pitch) {
        return ModuleManager.FREELOOK.active() ? ModuleManager.FREELOOK.pitch : pitch;
    }
}
