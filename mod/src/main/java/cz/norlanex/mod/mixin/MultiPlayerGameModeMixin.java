/*
 * Reports the target of each attack that passes through class_636's method_2918 to
 * CombatTracker.onAttack, before vanilla runs. The player argument is ignored.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.core.CombatTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports client attacks to the combat tracker. */
@Mixin(net.minecraft.class_636.class)
public abstract class MultiPlayerGameModeMixin {

    /**
     * HEAD and not cancellable, so the report comes first and can never block the attack.
     */
    @Inject(
        method = "method_2918",
        at = @At("HEAD"))
    private void norlanex$onAttack(net.minecraft.class_1657 player, net.minecraft.class_1297 target, CallbackInfo ci) {
        CombatTracker.onAttack(target);
    }
}
