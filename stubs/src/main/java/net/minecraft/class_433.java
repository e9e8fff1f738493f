// Stand-in for the game's class_433 (the pause screen): only the members the mod calls.
package net.minecraft;

public class class_433 extends class_437 {
    public final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43470(""));
        this.showMenu = showMenu;
    }
}
