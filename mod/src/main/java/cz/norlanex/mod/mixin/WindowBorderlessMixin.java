/*
 * On systems other than macOS, takes over class_1041's method_4479 when field_5191 is set and
 * Borderless.enabled() is true. It saves the windowed geometry, removes decorations and sizes the
 * window to its current monitor's video mode, then cancels the vanilla body. The static
 * Borderless.active records whether this undecorated state is applied. Exits that do not go
 * borderless restore decorations only when that flag was set and then let vanilla continue.
 */
package cz.norlanex.mod.mixin;

import cz.norlanex.mod.core.Borderless;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_1041.class)
public abstract class WindowBorderlessMixin {

    @Shadow
    private boolean field_5191;
    @Shadow
    private int field_5183;
    @Shadow
    private int field_5198;
    @Shadow
    private int field_5182;
    @Shadow
    private int field_5197;
    @Shadow
    private int field_5175;
    @Shadow
    private int field_5185;
    @Shadow
    private int field_5174;
    @Shadow
    private int field_5184;
    @Shadow
    private @Final long field_5187;
    @Shadow
    private @Final net.minecraft.class_323 field_5195;

    @Inject(method = "method_4479", at = @At("HEAD"), cancellable = true)
    private void norlanex$borderless(CallbackInfo ci) {
        // macOS keeps the vanilla fullscreen handling.
        String osName = System.getProperty("os.name", "").toLowerCase();
        // A substring match on the lower-cased os.name returns before Borderless.active is
        // touched.
        if (osName.contains("mac")) return;

        // With field_5191 false vanilla runs, after decorations are restored if the last call left
        // the window borderless.
        if (!this.field_5191) {
            if (Borderless.active) {
                Borderless.active = false;
                org.lwjgl.glfw.GLFW.glfwSetWindowAttrib(this.field_5187,
                    org.lwjgl.glfw.GLFW.GLFW_DECORATED, org.lwjgl.glfw.GLFW.GLFW_TRUE);
            }
            return;
        }

        // The same restore runs when the option is off while field_5191 stays set, so the window
        // is not left undecorated.
        if (!Borderless.enabled()) {
            if (Borderless.active) {
                Borderless.active = false;
                org.lwjgl.glfw.GLFW.glfwSetWindowAttrib(this.field_5187,
                    org.lwjgl.glfw.GLFW.GLFW_DECORATED, org.lwjgl.glfw.GLFW.GLFW_TRUE);
            }
            return;
        }

        net.minecraft.class_313 monitor = this.field_5195.method_1681((net.minecraft.class_1041) (Object) this);
        // With no monitor found the method returns without cancelling, so vanilla handles the call
        // and active keeps its value.
        if (monitor == null)
            return;

        // Remember the windowed position and size before covering the monitor.
        if (!Borderless.active && org.lwjgl.glfw.GLFW.glfwGetWindowMonitor(this.field_5187) == 0L) {
            // This runs only on the first switch, and only while GLFW reports no fullscreen
            // monitor, so repeated calls never overwrite the saved windowed values with
            // monitor-sized ones.
            this.field_5175 = this.field_5183;
            this.field_5185 = this.field_5198;
            this.field_5174 = this.field_5182;
            this.field_5184 = this.field_5197;
        }

        net.minecraft.class_319 mode = monitor.method_1617();

        // These four become the x, y, width and height given to glfwSetWindowMonitor below, so a
        // 2560 by 1440 mode makes a 2560 by 1440 window at the monitor's origin.
        this.field_5183 = monitor.method_1616();
        this.field_5198 = monitor.method_1618();
        this.field_5182 = mode.method_1668();
        this.field_5197 = mode.method_1669();

        org.lwjgl.glfw.GLFW.glfwSetWindowAttrib(this.field_5187, org.lwjgl.glfw.GLFW.GLFW_DECORATED, org.lwjgl.glfw.GLFW.GLFW_FALSE);
        // Monitor 0 keeps the window in windowed mode, at any refresh rate.
        org.lwjgl.glfw.GLFW.glfwSetWindowMonitor(this.field_5187, 0L, this.field_5183, this.field_5198, this.field_5182, this.field_5197, org.lwjgl.glfw.GLFW.GLFW_DONT_CARE);

        // The flag is set only after reconfiguring, and the cancel keeps vanilla from applying its
        // own mode on top.
        Borderless.active = true;
        ci.cancel();
    }
}
