package cz.norlanex.mod.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

/**
 * Per-screen widget and draw hooks for loaders without Fabric's screen API.
 */
public final class LoaderScreens {
    private LoaderScreens() {}

    /** Adds a widget that vanilla draws and hit-tests. */
    @SuppressWarnings("unchecked")
    public static void addWidget(class_437 screen, class_339 w) {
        ((cz.norlanex.mod.neomixin.ScreenAccessor) screen).norlanex$addRenderableWidget(w);
        // Move the widget to the front of the children list.
        var children = (List<class_364>) screen.method_25396();
        // Index 0 matches the Fabric path. Being first in children, the widget is checked for
        // input before the screen's own widgets. If remove finds nothing, the order is left as is.
        if (children.remove(w)) children.add(0, w);
    }

    /**
     * The widgets currently on {@code screen}, collected into a new list.
     */
    public static List<class_339> widgets(class_437 screen) {
        // Only class_339 children are kept. The list is new, so adding to it changes nothing on
        // the screen.
        var list = new ArrayList<class_339>();
        for (var c : screen.method_25396()) if (c instanceof class_339 w) list.add(w);
        return list;
    }

    // Screens are held weakly so closed screens can be collected.
    private static final java.util.Map<class_437, List<cz.norlanex.mod.ui.ScreenDraw>> AFTER =
            new java.util.WeakHashMap<>();

    /** Drawn last, on top of the screen and its widgets. */
    public static void afterRender(class_437 screen, cz.norlanex.mod.ui.ScreenDraw draw) {
        // Hooks pile up on a screen until beforeInit clears them.
        AFTER.computeIfAbsent(screen, s -> new ArrayList<>()).add(draw);
    }

    /**
     * Called as a screen's widgets are rebuilt, so every rebuild doesn't stack another
     * draw-after hook on the same screen.
     */
    public static void beforeInit(class_437 screen) {
        AFTER.remove(screen);
    }

    public static void drawAfter(class_437 screen, Draw g, int mouseX, int mouseY) {
        var list = AFTER.get(screen);
        // Iterates a copy, so a hook may register further hooks on the same screen without a
        // ConcurrentModificationException. Hooks added this way first run on the next call.
        if (list != null) for (var d : List.copyOf(list)) d.draw(g, mouseX, mouseY);
    }
}
