/*
 * Invoker interface: calling norlanex$onCreate on a cast instance runs the target's method_2736
 * directly.
 */
package cz.norlanex.mod.mixin;

import net.minecraft.class_525;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_525.class)
public interface CreateWorldInvoker {
    @Invoker("method_2736")
    void norlanex$onCreate();
}
