package cz.norlanex.mod.neomixin;

import net.minecraft.class_339;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Adds a widget that the screen draws and hit-tests, for loaders without Fabric's screen API. */
@Mixin(class_437.class)
public interface ScreenAccessor {

    @Invoker("method_37063")
    <T extends class_339> T norlanex$addRenderableWidget(T widget);
}
