// Stand-in for the game's class_446 (the video settings screen): only the members the mod calls.
package net.minecraft;

public class class_446 extends class_437 {
    public final class_437 parent;
    public final class_315 options;

    public class_446(class_437 parent, class_310 client, class_315 options) {
        super(class_2561.method_43470(""));
        this.parent = parent;
        this.options = options;
    }
}
