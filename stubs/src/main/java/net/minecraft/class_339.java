// Stand-in for the game's class_339 (a widget): only the members the mod calls.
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

    public boolean method_25370() {
        return focused;
    }

    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
    }
}
