package cz.norlanex.mod.mixin;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.ClickTracker;
import cz.norlanex.mod.module.ModuleManager;
import org.lwjgl.glfw.GLFW;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_312.class)
public abstract class MouseHandlerMixin {

    @Shadow @Final private net.minecraft.class_310 field_1779;
    @Shadow private double field_1789;
    @Shadow private double field_1787;

    /** Counts presses made while no screen is open. */
    @Inject(
        method = "method_1601",
        at = @At("HEAD"))
    private void norlanex$countClicks(long window, net.minecraft.class_11910 info, int action, CallbackInfo ci) {
        // Releases and clicks on open screens are not counted.
        if (action == GLFW.GLFW_PRESS && Platform.screen() == null) {
            ClickTracker.click(info.comp_4801());
        }
    }

    /** Mouse wheel zoom: when the zoom module consumes the scroll, the vanilla scroll is skipped. */
    @Inject(
        method = "method_1598",
        at = @At("HEAD"),
        cancellable = true)
    private void norlanex$zoomScroll(long window, double dx, double dy, CallbackInfo ci) {
        // Scrolls on open screens always reach vanilla; zoom only sees in-game scrolls.
        if (Platform.screen() == null && ModuleManager.ZOOM.onScroll(dy)) {
            ci.cancel();
        }
    }

    /** Scales the accumulated mouse movement by the zoom sensitivity. */
    @Inject(
        method = "method_1606",
        at = @At("HEAD"))
    private void norlanex$zoomSensitivity(double time, CallbackInfo ci) {
        // Runs at HEAD so the accumulated deltas are scaled before vanilla consumes them; a factor
        // of 1 skips the multiply.
        double s = ModuleManager.ZOOM.sensitivity();
        if (s != 1.0D) {
            this.field_1789 *= s;
            this.field_1787 *= s;
        }
    }
}
