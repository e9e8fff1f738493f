// Stand-in for the game's class_897 (an entity renderer): only the members the mod calls.
package net.minecraft;

public class class_897 {
    protected boolean method_3921(class_1297 entity, double distanceSq) {
        return true;
    }
}
