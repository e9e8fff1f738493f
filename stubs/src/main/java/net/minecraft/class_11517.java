// Stand-in for the game's class_11517 (an uploaded chunk mesh): only the members the mod calls.
package net.minecraft;

public class class_11517 {
    // Frees the mesh: the stand-in's meshes hold nothing to free.
    public void close() {
    }
}
