// Stand-in for the game's class_429 (the options screen): the FOV slider, Video Settings..., Controls...
// and Done, which saves the options and goes back.
package net.minecraft;

public class class_429 extends OptionsBase {
    public class_429(class_437 parent, class_315 options) {
        super("options.title", parent, options);
    }

    @Override
    protected void method_25426() {
        class_310 mc = class_310.method_1551();
        int x = field_22789 / 2 - 155, y = field_22790 / 6;
        method_37063(class_357.option(x, y - 12, 150, "options.fov", options.fov, 30, 110, v -> (int) Math.round(v),
                v -> class_2561.method_43470(String.valueOf(v))));
        button("options.video", x, y + 42, 150, b -> mc.method_1507(new class_446(this, mc, options)));
        button("options.controls", x + 160, y + 42, 150, b -> mc.method_1507(new class_6599(this, options)));
        button("gui.done", field_22789 / 2 - 100, y + 168, 200, b -> method_25419());
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        drawTitle(g, 15);
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
