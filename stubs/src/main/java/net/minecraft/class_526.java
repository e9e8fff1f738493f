// Stand-in for the game's class_526 (the select-world screen): the saved worlds, the last played first; the
// selected one is played (a double click too), or a new one created.
package net.minecraft;

import java.text.SimpleDateFormat;
import java.util.Date;
import net.minecraft.client.main.Worlds;

public class class_526 extends class_437 {
    public final class_437 parent;
    private class_350 list;
    private class_4185 play;
    private java.util.List<Worlds.Summary> worlds;

    public class_526(class_437 parent) {
        super(class_2561.method_43471("selectWorld.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        class_310 mc = class_310.method_1551();
        list = method_37063(new class_350(0, 32, field_22789, field_22790 - 96, 36, 270) {
            @Override
            protected void chosen(Entry e) {
                play();
            }
        });
        SimpleDateFormat when = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        worlds = Worlds.list();
        for (Worlds.Summary w : worlds)
            list.entries.add(new class_350.Entry(class_2561.method_43470(w.name()), class_2561.method_43470(w.id() + " ("
                    + when.format(new Date(w.lastPlayed())) + ")  " + w.mode())));
        // This stub offers only Play Selected World, Create New World and Back, where the game's
        // select-world screen also has a search field and Edit, Delete and Re-Create buttons.
        play = button("selectWorld.select", field_22789 / 2 - 154, field_22790 - 52, 150, b -> play());
        button("selectWorld.create", field_22789 / 2 + 4, field_22790 - 52, 150, b -> class_525.method_31130(mc, () -> mc.method_1507(this)));
        button("gui.back", field_22789 / 2 + 4, field_22790 - 28, 150, b -> method_25419());
    }

    private void play() {
        class_310 mc = class_310.method_1551();
        if (list.selected != null) mc.method_41735().method_57784(worlds.get(list.entries.indexOf(list.selected)).id(), () -> mc.method_1507(this));
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        play.field_22763 = list.selected != null;
        super.method_25394(g, mouseX, mouseY, delta);
        drawTitle(g, 12);
    }
}
