// Stand-in for the game's class_897 (an entity renderer): a named entity shows its name tag within
// 64 blocks, unless the camera follows it.
package net.minecraft;

public class class_897 {
    public boolean method_3921(class_1297 entity, double distanceSq) {
        return !entity.method_5477().getString().isEmpty() && distanceSq < 64 * 64
                && entity != class_310.method_1551().method_1560();
    }
}
