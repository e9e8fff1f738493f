// Stand-in for the game's class_824 (the block entity render dispatcher): gives a block entity's
// render state, from the camera position it was prepared with.
package net.minecraft;

public class class_824 {
    private class_243 field_63069;

    public void prepare(class_243 camera) {
        field_63069 = camera;
    }

    @SuppressWarnings("unchecked")
    public <E extends class_2586, S extends class_11954> S method_74348(E blockEntity, float partialTicks,
            class_11683.class_11792 breakProgress) {
        return field_63069 == null ? null : (S) new class_11954();
    }
}
