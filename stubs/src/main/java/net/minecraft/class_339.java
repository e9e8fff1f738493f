// Stand-in for the game's class_339 (a widget): position, size, message, active/visible/hovered/focused,
// drawn by method_48579 and taking left clicks and drags on itself.
package net.minecraft;

public class class_339 implements class_364 {
    public int x, y, width, height;
    public class_2561 message;
    public float alpha = 1f;
    public boolean hovered, focused;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25350(float alpha) {
        this.alpha = alpha;
    }

    public boolean method_49606() {
        return hovered;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        // Here hovered checks only the widget's bounds, unlike the game, which also requires the
        // pointer to lie inside the current scissor area.
        hovered = inside(mouseX, mouseY);
        method_48579(g, mouseX, mouseY, delta);
    }

    /**
     * This has an empty body in this stub, unlike the game, where it is abstract and every widget
     * must supply its own drawing.
     */
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
    }

    boolean inside(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && inside(mouseX, mouseY);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (event.method_74245() != 0 || !method_25405(event.comp_4798(), event.comp_4799())) return false;
        class_310.method_1551().method_1483().method_4873(class_1109.method_4757((class_3414) class_3417.field_15015.comp_349(), 1f, 0.25f));
        onClick(event.comp_4798(), event.comp_4799());
        return true;
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        if (event.method_74245() != 0) return false;
        onDrag(event.comp_4798());
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    protected void onDrag(double mouseX) {
    }

    // The vanilla look: a grey box in a black rim (white when hovered or focused), dark when inactive,
    // all faded by alpha.
    void box(class_332 g, int x0, int w, boolean face) {
        boolean lit = field_22763 && (hovered || focused);
        g.method_25294(x0, y, x0 + w, y + height, fade(lit ? 0xFFFFFFFF : 0xFF000000));
        g.method_25294(x0 + 1, y + 1, x0 + w - 1, y + height - 1, fade(!field_22763 ? 0xFF333333 : face ? 0xFF6E6E6E : 0xFF2A2A2A));
        if (face && field_22763) {
            g.method_25294(x0 + 1, y + 1, x0 + w - 1, y + 2, fade(0x50FFFFFF));
            g.method_25294(x0 + 1, y + height - 2, x0 + w - 1, y + height - 1, fade(0x50000000));
        }
    }

    void label(class_332 g) {
        class_327 f = class_310.method_1551().field_1772;
        String s = f.trim(labelText(), width - 8);
        f.draw(g, s, x + (width - f.method_1727(s)) / 2, y + (height - 8) / 2, fade(field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0), true);
    }

    // What the label shows: the message.
    String labelText() {
        return message.getString();
    }

    int fade(int argb) {
        return Math.round((argb >>> 24) * Math.max(0, Math.min(1, alpha))) << 24 | argb & 0xFFFFFF;
    }
}
