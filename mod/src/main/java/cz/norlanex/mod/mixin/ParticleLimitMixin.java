package cz.norlanex.mod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Particle cap of the performance module. New particles are dropped once the count
 * reaches the limit; between 70% and 100% of the limit they are dropped with a
 * probability that rises with the count, decided by a private xorshift generator.
 *
 * The count is re-read from the manager's own count after each tick.
 */
@Mixin(net.minecraft.class_702.class)
public abstract class ParticleLimitMixin {

    /**
     * Incremented per accepted particle and overwritten by the tick recount.
     */
    @Unique private int norlanex$count;
    /**
     * Seed must be nonzero: xorshift maps zero to zero and would stick there.
     */
    @Unique private int norlanex$rng = 0x2545F491;

    @Inject(method = "method_3058", at = @At("HEAD"), cancellable = true)
    private void norlanex$limit(net.minecraft.class_703 particle, CallbackInfo ci) {
        cz.norlanex.mod.module.impl.PerformanceModule m = cz.norlanex.mod.module.ModuleManager.PERFORMANCE;
        if (m == null || !m.enabled()) return;
        int limit = m.particleLimit();
        if (limit <= 0) return;
        int c = norlanex$count;
        // Example: limit 1000 gives soft 700; at count 850 a particle is dropped with about
        // (850-700)/300 = 50% chance.
        int soft = limit * 7 / 10;
        if (c >= limit) { ci.cancel(); return; }
        if (c > soft) {
            int r = norlanex$rng;
            r ^= r << 13; r ^= r >>> 17; r ^= r << 5;
            this.norlanex$rng = r;
            // Math.max guards against a zero modulus when limit is small, e.g. limit 1 gives soft
            // 0.
            if ((r & 0x7FFFFFFF) % Math.max(1, limit - soft) < c - soft) { ci.cancel(); return; }
        }
        // Count this particle until the next tick recount.
        this.norlanex$count = c + 1;
    }

    /** Re-derives the count from the manager's own count string after each tick. */
    @Inject(method = "method_3057", at = @At("TAIL"))
    private void norlanex$recount(CallbackInfo ci) {
        try {
            // The manager reports its count as a string, hence the parse.
            norlanex$count = Integer.parseInt(((net.minecraft.class_702) (Object) this).method_3052());
        } catch (NumberFormatException ignored) {
            // leave the previous count; the next tick re-syncs
        }
    }
}
