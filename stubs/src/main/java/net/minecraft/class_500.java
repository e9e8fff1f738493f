// Stand-in for the game's multiplayer screen: the saved servers; the selected one is joined (a double
// click too).
package net.minecraft;

public class class_500 extends class_437 {
    public final class_437 parent;
    private class_350 list;
    private final class_641 servers = new class_641(class_310.method_1551());

    public class_500(class_437 parent) {
        super(class_2561.method_43471("multiplayer.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        servers.method_2981();
        list = method_37063(new class_350(0, 32, field_22789, field_22790 - 96, 36, 270) {
            @Override
            protected void chosen(Entry e) {
                join();
            }
        });
        for (int i = 0; i < servers.method_2984(); i++) {
            class_642 s = servers.method_2982(i);
            list.entries.add(new class_350.Entry(class_2561.method_43470(s.field_3752), class_2561.method_43470(s.field_3761)));
        }
        // This stub offers only Join Server and Back, where the game's multiplayer screen also has
        // Direct Connection, Add Server, Edit, Delete and Refresh, and pings each server.
        button("selectServer.select", field_22789 / 2 - 154, field_22790 - 52, 150, b -> join());
        button("gui.back", field_22789 / 2 + 4, field_22790 - 52, 150, b -> method_25419());
    }

    private void join() {
        int i = list.entries.indexOf(list.selected);
        if (i < 0) return;
        class_642 s = servers.method_2982(i);
        class_412.method_36877(this, class_310.method_1551(), class_639.method_2950(s.field_3761), s, false, null);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        drawTitle(g, 12);
    }
}
