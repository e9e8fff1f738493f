package cz.norlanex.mod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Last Panorama: panorama texture loads can resolve to a saved image instead. */
@Mixin(net.minecraft.class_10539.class)
public abstract class PanoramaTextureMixin {

    /**
     * Swaps in the saved image when LastPanorama has a replacement for the
     * texture being loaded.
     */
    @Inject(method = "method_65871", at = @At("HEAD"), cancellable = true)
    private static void norlanex$lastPanorama(
        net.minecraft.class_3300 resources,
        net.minecraft.class_2960 id,
        CallbackInfoReturnable<net.minecraft.class_10539> cir
    ) {
        // Namespace and path are passed separately; null means no saved image for this texture.
        java.nio.file.Path face = cz.norlanex.mod.core.LastPanorama.replacement(id.method_12836(), id.method_12832());
        if (face == null) {
            return; // no replacement: vanilla loads that texture itself
        }
        // Try-with-resources closes the stream even when decoding throws; the return value is then
        // left unset, so vanilla continues its own load.
        try (java.io.InputStream in = java.nio.file.Files.newInputStream(face)) {
            cir.setReturnValue(new net.minecraft.class_10539(net.minecraft.class_1011.method_4309(in), null));
        } catch (Exception e) {
            // unreadable/corrupt saved image: fall back to the vanilla load
        }
    }
}
