// Stand-in for the game's class_437 (a screen): only the members the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final class_2561 title;
    public int field_22789, field_22790;
    public final List<class_364> children = new ArrayList<>();
    public final List<class_339> renderables = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
    }

    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
    }

    protected void method_57728(class_332 g, float delta) {
    }

    protected void method_57734(class_332 g) {
    }

    protected void method_57736(class_332 g, int x, int y, int width, int height) {
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    public void method_25432() {
    }

    public boolean method_25402(class_11909 event, boolean doubleClick) {
        return false;
    }

    public boolean method_25403(class_11909 event, double dx, double dy) {
        return false;
    }

    public boolean method_25406(class_11909 event) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean method_25404(class_11908 event) {
        // Escape closes the screen, as the game's screens do.
        if (event.comp_4795() != 256) return false;
        method_25419();
        return true;
    }

    public boolean method_25400(class_11905 event) {
        return false;
    }
}
