package cz.norlanex.mod.neomixin;

import net.minecraft.class_304;
import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Replaces the options' key list, which is final, when LoaderKeys merges our bindings in. */
@Mixin(class_315.class)
public interface OptionsAccessor {

    @Mutable
    @Accessor("field_1839")
    void norlanex$setKeyMappings(class_304[] keys);
}
