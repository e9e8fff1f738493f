/*
 * On each atlas animation tick, the handler reads the performance module's animation mode. It
 * cancels the tick only for the atlas whose id path contains "blocks". Other atlases, mode 0, and
 * a disabled or absent module all run as usual.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.module.impl.PerformanceModule;

import net.minecraft.class_1059;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Slows the atlas animation tick: mode 1 halves the block-animation rate
    (every other tick), mode 2 stops it entirely. */
@Mixin(class_1059.class)
public abstract class AnimationMixin {
    /**
     * Per-instance counter whose low bit picks which ticks are skipped. Mode 2 returns before
     * incrementing it, so only the alternating path advances it.
     */
    @Unique private int norlanex$tick;

    @Inject(method = "method_4612", at = @At("HEAD"), cancellable = true)
    private void norlanex$animations(CallbackInfo ci) {
        PerformanceModule m = ModuleManager.PERFORMANCE;
        if (m == null || !m.enabled()) return;
        int mode = m.animationMode();
        if (mode == 0) return;
        // only the block atlas
        if (!((class_1059) (Object) this).method_24106()
                .method_12832().contains("blocks")) return;
        // Alternating example: the counter goes 1, 2, 3, 4; ticks 1 and 3 are cancelled and ticks
        // 2 and 4 run, so half the animation ticks survive.
        if (mode == 2 || (++norlanex$tick & 1) == 1) ci.cancel();
    }
}
