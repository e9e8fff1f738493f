/*
 * Exposes class_357's private double field_22753 through a generated getter, and no setter is
 * declared.
 */
package cz.norlanex.mod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(net.minecraft.class_357.class)
public interface SliderAccess {

    /** The slider's value. */
    @Accessor("field_22753") double norlanex$value();
}
