// Stand-in for the game's class_1309 (a living entity): only the members the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1309 extends class_1297 {
    public int field_6235;
    public float health = 20f;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public final List<class_1293> effects = new ArrayList<>();

    @Override
    public void tick() {
        super.tick();
        if (field_6235 > 0) field_6235--;
        effects.removeIf(e -> e.duration > 0 && --e.duration == 0);
        if (fireTicks % 20 == 1) hurt(1f);
        // The dead get a removal reason on their next tick here, without the game's 20-tick death
        // animation first.
        if (method_29504() && removal == null) removal = class_5529.field_26998;
    }

    public void hurt(float amount) {
        if (field_6235 > 0 || health <= 0f) return;
        health = Math.max(0f, health - amount);
        field_6235 = 10;
    }

    public boolean method_29504() {
        return health <= 0f;
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public Collection<class_1293> method_6026() {
        return effects;
    }
}
