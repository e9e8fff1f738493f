// Stand-in for the game's class_1802 (the items): only the members the mod calls.
package net.minecraft;

public final class class_1802 {
    public static final class_1802 field_8833 = new class_1802("elytra");

    public final String name;

    private class_1802(String name) {
        this.name = name;
    }

    // A stand-in item by its name (the player's kit in a new world); the mod names the game's as constants.
    public static class_1802 named(String name) {
        return new class_1802(name);
    }
}
