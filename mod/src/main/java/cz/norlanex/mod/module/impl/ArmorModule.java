/*
 * Shows the four SLOTS as a fixed column, head to feet; SLOTS sets both the row order and the box
 * height. Each row draws the stack's icon and, when method_7963 holds, the number method_7936
 * minus method_7919. A slot whose stack passes method_7960 gets no row, and the module hides when
 * there is no player or every slot is like that.
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.module.HudModule;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

/** The worn armour, head to feet, each piece with its durability left. */
public class ArmorModule extends HudModule {
    private static final class_1304[] SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    public ArmorModule() {
        super("armor", "Armor", false, 1f, 0.7f);
    }

    @Override
    public int width() {
        return 48;
    }

    @Override
    public int height() {
        // With four slots this is 4 + 18 × 4 = 76 px. Adding a slot grows the box by 18 px.
        return 4 + 18 * SLOTS.length;
    }

    @Override
    public boolean visible() {
        class_746 p = class_310.method_1551().field_1724;
        if (p == null) return false;
        for (class_1304 slot : SLOTS)
            if (!p.method_6118(slot).method_7960()) return true;
        return false;
    }

    @Override
    public void draw(Draw g, boolean preview) {
        // The box is drawn before the player check, so it still shows, empty, when there is no
        // player.
        box(g);
        class_746 p = class_310.method_1551().field_1724;
        if (p == null) return;
        for (int i = 0; i < SLOTS.length; i++) {
            class_1799 stack = p.method_6118(SLOTS[i]);
            if (stack.method_7960()) continue;
            // Row i starts at y = 3 + 18i, and its text sits 4 px lower. The fourth row's icon is
            // at 57 and its number at 61.
            g.item(stack, 4, 3 + 18 * i);
            if (stack.method_7963())
                g.text(String.valueOf(stack.method_7936() - stack.method_7919()), 23, 7 + 18 * i, faded(Colors.TEXT), false);
        }
    }
}
