package cz.norlanex.mod.mixin;

import cz.norlanex.mod.ui.MenuLook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** The title screen's version text, which MenuLook blanks while the custom logo shows. */
@Mixin(net.minecraft.class_442.class)
public abstract class VersionLookMixin {
    @ModifyArg(method = "method_25394", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_25303(Lnet/minecraft/class_327;Ljava/lang/String;III)V"), index = 1)
    private String norlanex$version(String text) {
        return MenuLook.versionText(text, (net.minecraft.class_437) (Object) this);
    }
}
