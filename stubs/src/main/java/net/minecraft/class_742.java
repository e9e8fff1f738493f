// Stand-in for the game's class_742 (a player on the client): only the members the mod calls.
package net.minecraft;

public class class_742 extends class_1657 {
    public class_8685 skin = new class_8685(null, null, null, class_7920.field_41123, true);

    public class_8685 method_52814() {
        return skin;
    }
}
