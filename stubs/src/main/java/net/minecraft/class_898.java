// Stand-in for the game's class_898 (the entity render dispatcher): an entity renders when it is in
// the view frustum and within the render distance.
package net.minecraft;

public class class_898 {
    public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double camX, double camY, double camZ) {
        double dx = entity.x - camX, dz = entity.z - camZ;
        return dx * dx + dz * dz < frustum.range * frustum.range && frustum.sees(entity.method_5829());
    }
}
