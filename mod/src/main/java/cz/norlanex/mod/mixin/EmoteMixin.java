package cz.norlanex.mod.mixin;

import cz.norlanex.mod.core.Emotes;

import net.minecraft.class_10055;
import net.minecraft.class_572;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Plays emotes by writing the emote pose into the player model after its
    vanilla pose pass. */
@Mixin(class_591.class)
public abstract class EmoteMixin {
    /**
     * Runs at RETURN, so the emote pose overwrites the angles vanilla just set.
     */
    @Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("RETURN"))
    private void norlanex$emote(class_10055 state, CallbackInfo ci) {
        class_572<?> model = (class_572<?>) (Object) this;
        // Called on every pose pass; Emotes.pose decides whether the parts change.
        Emotes.pose(state.field_53528,
                model.field_3398, model.field_3391,
                model.field_3401, model.field_27433,
                model.field_3392, model.field_3397);
        // These three render-state values are zeroed only while an emote is active; otherwise
        // vanilla values stay.
        if (Emotes.active(state.field_53528)) {
            // clear these render-state angles while an emote plays
            state.field_53536 = 0.0f;
            state.field_53537 = 0.0f;
            state.field_53538 = 0.0f;
        }
    }
}
