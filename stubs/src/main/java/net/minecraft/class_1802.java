// Stand-in for the game's class_1802 (the items): only the members the mod calls.
package net.minecraft;

public final class class_1802 {
    public static final class_1802 field_8833 = new class_1802("elytra");

    public final String name;

    private class_1802(String name) {
        this.name = name;
    }
}
