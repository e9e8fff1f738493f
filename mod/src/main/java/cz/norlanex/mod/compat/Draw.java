package cz.norlanex.mod.compat;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Thin drawing wrapper around the game's {@code GuiGraphics}, used by modules and screens.
 */
public final class Draw {

    /**
     * Public, so callers can draw on the game object directly; such text skips Ui.styled.
     */
    public final class_332 g;

    public Draw(class_332 g) {
        this.g = g;
    }

    public int width() {
        return g.method_51421();
    }

    public int height() {
        return g.method_51443();
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        g.method_25294(x0, y0, x1, y1, argb);
    }

    // Text runs through Ui.styled before it is drawn.
    public void text(String s, int x, int y, int argb, boolean shadow) {
        g.method_51439(class_310.method_1551().field_1772, cz.norlanex.mod.ui.Ui.styled(s), x, y, argb, shadow);
    }

    public void item(class_1799 stack, int x, int y) {
        g.method_51427(stack, x, y);
    }

    /**
     * Every push needs a matching pop on the same Draw, or later translate and scale calls carry
     * over into whatever is drawn next.
     */
    public void push() {
        g.method_51448().pushMatrix();
    }

    public void pop() {
        g.method_51448().popMatrix();
    }

    public void translate(float x, float y) {
        g.method_51448().translate(x, y);
    }

    public void scale(float x, float y) {
        g.method_51448().scale(x, y);
    }

    /**
     * Each scissor needs a matching endScissor, or clipping stays on for everything drawn after
     * it.
     */
    public void scissor(int x0, int y0, int x1, int y1) {
        g.method_44379(x0, y0, x1, y1);
    }

    public void endScissor() {
        g.method_44380();
    }

    // Whole-image blit, tinted with argb; nothing is drawn for a non-positive w/h.
    public void image(Tex t, int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0) return;
        // The source region is the whole texture, 0,0 to t.width by t.height, stretched to w by h.
        g.method_25293(class_10799.field_56883, t.id, x, y, 0, 0, w, h, t.width, t.height, t.width, t.height, argb);
    }

    // Sub-rect blit in source pixels.
    public void image(Tex t, int x, int y, int w, int h, int u, int v, int uw, int vh) {
        if (w <= 0 || h <= 0) return;
        // A tint of -1 has every ARGB channel at full, so the sub-rect is drawn without tinting.
        g.method_25293(class_10799.field_56883, t.id, x, y, u, v, w, h, uw, vh, t.width, t.height, -1);
    }
}
