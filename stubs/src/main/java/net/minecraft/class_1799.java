// Stand-in for the game's class_1799 (an item stack): only the members the mod calls.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    public final class_1802 item;
    public int damage, maxDamage;

    public class_1799(class_1802 item) {
        this.item = item;
    }

    public boolean method_7960() {
        return item == null;
    }

    public boolean method_7963() {
        return maxDamage > 0;
    }

    public int method_7936() {
        return maxDamage;
    }

    public int method_7919() {
        return damage;
    }
}
