// Stand-in for the game's class_742 (a player on the client): only the members the mod calls.
package net.minecraft;

public class class_742 extends class_1657 {
    public class_8685 skin = new class_8685(
            new class_12079.class_10726(class_2960.method_60656("entity/player/default")), null, null, class_7920.field_41123, true);

    public class_8685 method_52814() {
        return skin;
    }
}
