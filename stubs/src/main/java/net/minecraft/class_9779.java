// Stand-in for the game's class_9779 (the frame's tick counter), as the type the HUD's render methods
// take: the mod calls none of its members.
package net.minecraft;

public interface class_9779 {
    class_9779 FRAME = new class_9779() {
    };
}
