// Stand-in for the game's class_824 (the block entity render dispatcher): only the members the mod calls.
package net.minecraft;

public class class_824 {
    private class_243 field_63069;

    public <E extends class_2586, S extends class_11954> S method_74348(E blockEntity, float partialTicks,
            class_11683.class_11792 breakProgress) {
        return null;
    }
}
