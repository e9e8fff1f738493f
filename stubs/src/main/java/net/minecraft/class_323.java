// Stand-in for the game's class_323 (the monitors): only the members the mod calls.
package net.minecraft;

public class class_323 {
    public class_313 monitor;

    public class_313 method_1681(class_1041 window) {
        return monitor;
    }
}
