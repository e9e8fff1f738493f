// Stand-in for the game's class_1657 (a player): only the members the mod calls.
package net.minecraft;

public class class_1657 extends class_1309 {
    public class_2561 actionBar;

    public void method_7353(class_2561 message, boolean actionBar) {
        if (actionBar) this.actionBar = message;
    }
}
