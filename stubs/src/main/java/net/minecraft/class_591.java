// Stand-in for the game's class_591 (the player model): only the members the mod calls.
package net.minecraft;

public class class_591 extends class_572<class_10055> {
    public void method_62110(class_10055 state) {
    }
}
