// Stand-in for the game's class_898 (the entity render dispatcher): only the members the mod calls.
package net.minecraft;

public class class_898 {
    public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double camX, double camY, double camZ) {
        return true;
    }
}
