// Stand-in for the game's class_437 (a screen): the life cycle the game drives (init with a size, the
// frame, input, tick, close); the running loader's screen hooks are reached through LoaderHooks only.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.main.LoaderHooks;

public class class_437 implements class_364 {
    private static final class_2960 PANORAMA = class_2960.method_60656("textures/gui/title/background/panorama");
    public final class_2561 title;
    public int field_22789, field_22790;
    public final List<class_364> children = new ArrayList<>();
    public final List<class_339> renderables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    // Opened or resized: the size, the widgets made anew by method_25426, then the loader's after-init.
    public void method_25423(class_310 client, int width, int height) {
        field_22789 = width;
        field_22790 = height;
        LoaderHooks.beforeInit.accept(this);
        children.clear();
        renderables.clear();
        focused = null;
        method_25426();
        LoaderHooks.afterInit.accept(this);
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    // The vanilla screens' own pieces: a plain button labelled by a translation key, and the title
    // centred at y.
    class_4185 button(String key, int x, int y, int width, class_4185.Press press) {
        return method_37063(class_4185.method_46430(class_2561.method_43471(key), press).method_46434(x, y, width, 20).method_46431());
    }

    void drawTitle(class_332 g, int y) {
        g.centered(class_310.method_1551().field_1772, title, field_22789 / 2, y, -1);
    }

    // One frame: the background, the screen, then the loader's after-render.
    public void method_47413(class_332 g, int mouseX, int mouseY, float delta) {
        method_25420(g, mouseX, mouseY, delta);
        method_25394(g, mouseX, mouseY, delta);
        LoaderHooks.afterRender.run(this, g, mouseX, mouseY, delta);
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        for (class_339 w : List.copyOf(renderables)) w.method_25394(g, mouseX, mouseY, delta);
    }

    // Out of a world the panorama first; then the blur and the menu background over the whole screen.
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        if (!inWorld()) method_57728(g, delta);
        method_57734(g);
        method_57736(g, 0, 0, field_22789, field_22790);
    }

    static boolean inWorld() {
        return class_310.method_1551().field_1687 != null;
    }

    // The cube map's four side faces in a row, turning slowly; without them a plain sky over ground.
    protected void method_57728(class_332 g, float delta) {
        BufferedImage[] f = class_310.method_1551().method_1531().faces(PANORAMA);
        int w = field_22789, h = field_22790;
        if (f.length == 6 && f[0] != null && f[1] != null && f[2] != null && f[3] != null) {
            int x = -(int) (System.currentTimeMillis() / 30 % (4L * h));
            for (int i = 0; x < w; i++, x += h) g.image(f[i % 4], x, 0, h, h);
            return;
        }
        for (int y = 0; y < h; y += 2) {
            float k = y / (float) h;
            g.method_25294(0, y, w, y + 2, k < 0.6f ? class_332.mix(0xFF5E8FE0, 0xFFBFD6F5, k / 0.6f)
                    : class_332.mix(0xFF5B8A3C, 0xFF34521F, (k - 0.6f) / 0.4f));
        }
    }

    protected void method_57734(class_332 g) {
        g.blur();
    }

    protected void method_57736(class_332 g, int x, int y, int width, int height) {
        g.method_25294(x, y, x + width, y + height, inWorld() ? 0x90101010 : 0x50000000);
    }

    public boolean method_25421() {
        return true;
    }

    public boolean closesOnEsc() {
        return true;
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    public void method_25432() {
    }

    public void method_25393() {
    }

    private void focus(class_364 c) {
        if (focused == c) return;
        if (focused != null) focused.method_25365(false);
        focused = c;
        if (c != null) c.method_25365(true);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        for (class_364 c : List.copyOf(children)) {
            if (c.method_25402(event, doubleClick)) {
                focus(c);
                dragging = event.method_74245() == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        return focused != null && dragging && event.method_74245() == 0 && focused.method_25403(event, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        if (event.method_74245() == 0) dragging = false;
        return focused != null && focused.method_25406(event);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (class_364 c : List.copyOf(children))
            if (c.method_25405(mouseX, mouseY) && c.method_25401(mouseX, mouseY, scrollX, scrollY)) return true;
        return false;
    }

    // Escape closes the screen, as the game's screens do; other keys go to the focused element.
    @Override
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() == 256 && closesOnEsc()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return focused != null && focused.method_25400(event);
    }
}
