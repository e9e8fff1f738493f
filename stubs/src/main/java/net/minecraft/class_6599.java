// Stand-in for the game's class_6599 (the controls screen): every key mapping under its category; a
// mapping's button, once pressed, takes the next key (Escape unbinds).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_6599 extends OptionsBase {
    private class_304 waiting;

    public class_6599(class_437 parent, class_315 options) {
        super("controls.title", parent, options);
    }

    @Override
    protected void method_25426() {
        class_350 list = method_37063(new class_350(0, 32, field_22789, field_22790 - 64, 24, 320));
        Map<class_2960, List<class_304>> byCategory = new LinkedHashMap<>();
        for (class_304 k : options.field_1839) byCategory.computeIfAbsent(k.category.id, c -> new ArrayList<>()).add(k);
        byCategory.forEach((category, keys) -> {
            class_350.Entry head = new class_350.Entry(class_2561.method_43471("key.category." + category.method_12836()
                    + "." + category.method_12832()), null);
            head.header = true;
            list.entries.add(head);
            for (class_304 k : keys) {
                // This stub gives each mapping only its key button, where the game's screen adds a
                // Reset button beside it and marks in red keys bound more than once.
                class_4185 b = class_4185.method_46430(class_2561.method_43470(""), x -> waiting = k).method_46434(0, 0, 90, 20).method_46431();
                list.entries.add(new class_350.Entry(class_2561.method_43471(k.name), null, b) {
                    @Override
                    public void render(class_332 g, int x, int y, int w, int h, int mx, int my) {
                        String key = k.method_16007().getString();
                        b.message = class_2561.method_43470(waiting == k ? "§e> " + key + " <" : key);
                        super.render(g, x, y, w, h, mx, my);
                    }
                });
            }
        });
        button("controls.resetAll", field_22789 / 2 - 155, field_22790 - 27, 150, b -> {
            for (class_304 k : options.field_1839) k.key = k.defaultKey;
            options.method_1636();
        });
        button("gui.done", field_22789 / 2 + 5, field_22790 - 27, 150, b -> method_25419());
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (waiting == null) return super.method_25404(event);
        // Only keyboard keys can be bound here, while the game also takes a mouse click as the new
        // binding.
        waiting.key = event.comp_4795() == 256 ? -1 : event.comp_4795();
        waiting = null;
        options.method_1636();
        return true;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        drawTitle(g, 12);
    }
}
