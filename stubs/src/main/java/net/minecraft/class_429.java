// Stand-in for the game's class_429 (the options screen): the FOV slider, Video Settings..., Controls...
// and Done, which saves the options and goes back.
package net.minecraft;

public class class_429 extends class_437 {
    public final class_437 parent;
    public final class_315 options;

    public class_429(class_437 parent, class_315 options) {
        super(class_2561.method_43471("options.title"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void method_25426() {
        class_310 mc = class_310.method_1551();
        int x = field_22789 / 2 - 155, y = field_22790 / 6;
        method_37063(class_357.option(x, y - 12, 150, "options.fov", options.fov, 30, 110, v -> (int) Math.round(v),
                v -> class_2561.method_43470(String.valueOf(v))));
        method_37063(class_4185.method_46430(class_2561.method_43471("options.video"), b -> mc.method_1507(new class_446(this, mc, options)))
                .method_46434(x, y + 42, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("options.controls"), b -> mc.method_1507(new class_6599(this, options)))
                .method_46434(x + 160, y + 42, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, y + 168, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        options.method_1636();
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.centered(class_310.method_1551().field_1772, title, field_22789 / 2, 15, -1);
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
