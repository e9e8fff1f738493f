// Stand-in for the game's class_4603 (screen overlays such as fire): only the members the mod calls.
package net.minecraft;

public class class_4603 {
    public static void method_23070(class_4587 pose, class_4597 buffers, class_1058 sprite) {
    }
}
