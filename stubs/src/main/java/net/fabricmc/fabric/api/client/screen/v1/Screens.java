// Stand-in for Fabric API's Screens (access to a screen's widgets): only the members the mod calls.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;
import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {
    private Screens() {
    }

    public static List<class_339> getButtons(class_437 screen) {
        return new AbstractList<>() {
            @Override
            public class_339 get(int i) {
                return screen.renderables.get(i);
            }

            @Override
            public int size() {
                return screen.renderables.size();
            }

            @Override
            public void add(int i, class_339 widget) {
                // Adding a widget that is already listed puts in a second copy in this stub,
                // unlike Fabric's list, which removes the earlier entry first.
                screen.renderables.add(i, widget);
                screen.children.add(Math.min(i, screen.children.size()), widget);
            }

            @Override
            public class_339 remove(int i) {
                class_339 widget = screen.renderables.remove(i);
                screen.children.remove(widget);
                return widget;
            }
        };
    }
}
