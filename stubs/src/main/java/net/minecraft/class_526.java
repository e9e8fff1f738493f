// Stand-in for the game's class_526 (the select-world screen): only the members the mod calls.
package net.minecraft;

public class class_526 extends class_437 {
    public final class_437 parent;

    public class_526(class_437 parent) {
        super(class_2561.method_43470(""));
        this.parent = parent;
    }
}
