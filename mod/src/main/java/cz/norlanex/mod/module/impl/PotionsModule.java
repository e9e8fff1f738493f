package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.ui.Ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_746;

/** The player's active effects with level and time left. */
public class PotionsModule extends HudModule {
    public PotionsModule() {
        super("potions", "Potions", false, 1f, 0.35f);
    }

    /** {name, time} per effect; with sample, a made-up row when there are none, so the editor has something to place. */
    private List<String[]> rows(boolean sample) {
        List<String[]> out = new ArrayList<>();
        class_746 p = class_310.method_1551().field_1724;
        if (p != null) {
            for (class_1293 e : p.method_6026()) {
                int level = e.method_5578() + 1, d = e.method_5584() / 20;
                out.add(new String[]{e.method_5579().comp_349().method_5560().getString() + (level > 1 ? " " + level : ""),
                        // A negative duration never runs out, shown as vanilla shows it.
                        e.method_5584() < 0 ? "**:**" : String.format(Locale.ROOT, "%d:%02d", d / 60, d % 60)});
            }
        }
        if (sample && out.isEmpty()) out.add(new String[]{"Speed 2", "1:30"});
        return out;
    }

    @Override
    public int width() {
        int w = 0;
        for (String[] r : rows(true)) w = Math.max(w, Ui.w(r[0]) + 6 + Ui.w(r[1]));
        return w + 12;
    }

    @Override
    public int height() {
        return 6 + 10 * rows(true).size();
    }

    @Override
    public boolean visible() {
        class_746 p = class_310.method_1551().field_1724;
        return p != null && !p.method_6026().isEmpty();
    }

    @Override
    public void draw(Draw g, boolean preview) {
        box(g);
        int y = 4, right = width() - 6;
        for (String[] r : rows(preview)) {
            g.text(r[0], 6, y, faded(Colors.TEXT), false);
            g.text(r[1], right - Ui.w(r[1]), y, faded(Colors.TEXT2), false);
            y += 10;
        }
    }
}
