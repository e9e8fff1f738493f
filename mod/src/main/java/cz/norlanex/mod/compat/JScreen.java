package cz.norlanex.mod.compat;

import cz.norlanex.mod.ui.MenuLook;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Shared base for Norlanex screens with the menu backdrop.
 * Subclasses draw on {@link Draw}; they override {@link #draw} rather than render.
 */
public abstract class JScreen extends class_437 {

    protected JScreen(class_2561 title) {
        super(title);
    }

    /**
     * Receives every render call, since the render override below is final.
     */
    protected abstract void draw(Draw g, int mouseX, int mouseY, float delta);

    /** The backdrop; returning false lets vanilla draw its own background instead. */
    protected boolean drawBackground(Draw g, int mouseX, int mouseY, float delta) {
        return MenuLook.screenBackground(g, field_22789, field_22790);
    }

    /** Forwards rendering to {@link #draw}. */
    @Override
    public final void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // A new Draw wraps each frame's graphics object and is not kept between frames.
        draw(new Draw(g), mouseX, mouseY, delta);
    }

    /** Draws our backdrop, falling back to vanilla's when {@link #drawBackground} returns false. */
    @Override
    public final void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // Vanilla's background is drawn only when drawBackground reports that it drew nothing.
        if (!drawBackground(new Draw(g), mouseX, mouseY, delta)) {
            super.method_25420(g, mouseX, mouseY, delta);
        }
    }
}
