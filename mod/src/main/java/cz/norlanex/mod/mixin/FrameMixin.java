/*
 * Hooks the start of the client's frame method and calls PerfMonitor.frame with no arguments. The
 * advanceGameTime flag is ignored, so frames that don't advance game time still reach the monitor.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.core.PerfMonitor;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Frame hook: notifies the performance monitor once per frame. */
@Mixin(class_310.class)
public abstract class FrameMixin {
    @Inject(method = "method_1523", at = @At("HEAD"))
    private void norlanex$frame(boolean advanceGameTime, CallbackInfo ci) {
        PerfMonitor.frame();
    }
}
