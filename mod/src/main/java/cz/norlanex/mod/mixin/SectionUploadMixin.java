package cz.norlanex.mod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Chunk-upload budget. Replaces the drain of {@code field_4443} (upload tasks) with a
 * time-bounded one, then closes everything queued in {@code field_61029}. The budget
 * grows with the queue depth, up to three times the configured value.
 */
@Mixin(net.minecraft.class_846.class)
public abstract class SectionUploadMixin {

    @Shadow private java.util.Queue<Runnable> field_4443;
    @Shadow java.util.Queue<net.minecraft.class_11517> field_61029;

    @Inject(method = "method_22761", at = @At("HEAD"), cancellable = true)
    private void norlanex$budget(CallbackInfo ci) {
        cz.norlanex.mod.module.impl.PerformanceModule m = cz.norlanex.mod.module.ModuleManager.PERFORMANCE;
        if (m == null || !m.enabled() || m.uploadBudgetMs() <= 0.0F) return;
        // Example: 2 ms with 48 or more queued gives 6 ms; with 24 queued, 4 ms. Size is read
        // before draining.
        double budget = m.uploadBudgetMs() * Math.min(3.0, 1.0 + field_4443.size() / 24.0);
        long end = System.nanoTime() + (long) (budget * 1_000_000.0);
        Runnable task;
        // The time check follows run, so at least one task runs per call; unfinished tasks stay
        // queued for the next call.
        while ((task = field_4443.poll()) != null) {
            task.run();
            if (System.nanoTime() >= end) break;
        }
        net.minecraft.class_11517 mesh;
        while ((mesh = field_61029.poll()) != null) mesh.close();
        // Cancel so the vanilla drain does not run again over the same queues.
        ci.cancel();
    }
}
