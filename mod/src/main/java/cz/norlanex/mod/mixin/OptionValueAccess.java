package cz.norlanex.mod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Raw accessors for the stored value of a {@code net.minecraft.class_7172} option. */
@Mixin(net.minecraft.class_7172.class)
public interface OptionValueAccess {

    /**
     * Typed as Object, so a caller must pass a value of the option's actual type.
     */
    @Accessor("field_37868")
    Object norlanex$get();

    @Accessor("field_37868")
    void norlanex$set(Object value);
}
