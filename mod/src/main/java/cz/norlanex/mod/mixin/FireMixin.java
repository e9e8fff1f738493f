/*
 * Two hooks bracket the fire overlay draw. The head hook makes a pose call and, when low fire is
 * enabled, shifts the pose down by the offset. The return hook makes the paired call that undoes
 * it.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;

import net.minecraft.class_1058;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Low fire: moves the fire overlay down by the configured offset. */
@Mixin(class_4603.class)
public abstract class FireMixin {
    @Inject(method = "method_23070", at = @At("HEAD"))
    private static void norlanex$lowFireStart(class_4587 pose, class_4597 buffers, class_1058 sprite, CallbackInfo ci) {
        // Made even when the module is off, so the paired call at return always has a match and
        // the shift never leaks into later drawing.
        pose.method_22903();
        if (ModuleManager.LOW_FIRE.enabled())
            pose.method_46416(0f, -ModuleManager.LOW_FIRE.offset.f(), 0f);
    }

    @Inject(method = "method_23070", at = @At("RETURN"))
    private static void norlanex$lowFireEnd(class_4587 pose, class_4597 buffers, class_1058 sprite, CallbackInfo ci) {
        pose.method_22909();
    }
}
