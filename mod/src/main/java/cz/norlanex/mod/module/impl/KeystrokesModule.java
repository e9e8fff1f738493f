package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.ClickTracker;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.ui.Ui;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

/** The movement keys and mouse buttons, lit while held; the mouse buttons show their clicks per second. */
public class KeystrokesModule extends HudModule {
    public KeystrokesModule() {
        super("keystrokes", "Keystrokes", false, 0.005f, 0.45f);
    }

    @Override
    public int width() {
        return 64;
    }

    @Override
    public int height() {
        return 66;
    }

    @Override
    public void draw(Draw g, boolean preview) {
        class_315 o = class_310.method_1551().field_1690;
        key(g, o.field_1894, 22, 0, 20, 20, null);
        key(g, o.field_1913, 0, 22, 20, 20, null);
        key(g, o.field_1881, 22, 22, 20, 20, null);
        key(g, o.field_1849, 44, 22, 20, 20, null);
        key(g, o.field_1886, 0, 44, 31, 22, "LMB");
        key(g, o.field_1904, 33, 44, 31, 22, "RMB");
    }

    /** A key box named after its binding; a mouse box gets a fixed name and its presses in the last second below it. */
    private void key(Draw g, class_304 k, int x, int y, int w, int h, String mouse) {
        boolean down = k.method_1434();
        Ui.rect(g, x, y, x + w, y + h, faded(down ? Colors.withAlpha(Colors.accent(), 0xC0) : BOX));
        int c = faded(down ? 0xFFFFFFFF : Colors.TEXT);
        if (mouse == null) {
            Ui.centered(g, Ui.trim(k.method_16007().getString(), w - 4), x + w / 2, y + 6, c);
            return;
        }
        Ui.centered(g, mouse, x + w / 2, y + 3, c);
        Ui.centered(g, String.valueOf(ClickTracker.cps(mouse.equals("LMB") ? 0 : 1)), x + w / 2, y + 12, c);
    }
}
