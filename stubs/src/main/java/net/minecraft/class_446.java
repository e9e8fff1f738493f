// Stand-in for the game's class_446 (the video settings screen): a list of the video options.
package net.minecraft;

import java.util.function.Consumer;

public class class_446 extends OptionsBase {
    public class_446(class_437 parent, class_310 client, class_315 options) {
        super("options.videoTitle", parent, options);
    }

    @Override
    protected void method_25426() {
        // This stub shows only render distance, framerate limit, VSync, fullscreen and brightness,
        // where the game's video settings screen has many more options, such as graphics mode and
        // GUI scale.
        class_350 list = method_37063(new class_350(0, 32, field_22789, field_22790 - 64, 25, 310));
        class_339 distance = class_357.option(0, 0, 150, "options.renderDistance", options.method_42503(), 2, 32,
                v -> (int) Math.round(v), v -> class_2561.method_43469("options.chunks", v));
        class_339 fps = class_357.option(0, 0, 150, "options.framerateLimit", options.method_42524(), 10, 260,
                v -> (int) Math.round(v / 10) * 10, v -> class_2561.method_43469(v >= 260 ? "options.framerateLimit.max" : "options.framerate", v));
        list.entries.add(new class_350.Entry(null, null, distance, fps));
        list.entries.add(new class_350.Entry(null, null, toggle("options.vsync", options.method_42433()), toggle("options.fullscreen", options.method_42447())));
        class_339 gamma = class_357.option(0, 0, 150, "options.gamma", options.method_42473(), 0, 1, v -> v,
                v -> class_2561.method_43470(Math.round(v * 100) + "%"));
        list.entries.add(new class_350.Entry(null, null, gamma));
        button("gui.done", field_22789 / 2 - 100, field_22790 - 27, 200, b -> method_25419());
    }

    private static class_339 toggle(String key, class_7172<Boolean> option) {
        Consumer<Boolean> set = option::method_41748;
        return class_5676.onOff(0, 0, 150, key, option.method_41753(), set);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        drawTitle(g, 12);
    }
}
