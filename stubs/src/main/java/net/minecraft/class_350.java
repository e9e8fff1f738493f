// Stand-in for the game's class_350 (a scrolling list widget): only the members the mod calls.
package net.minecraft;

public class class_350 extends class_339 {
    public class_350(int x, int y, int width, int height) {
        super(x, y, width, height, class_2561.method_43470(""));
    }

    protected void method_57715(class_332 g) {
    }

    protected void method_57713(class_332 g) {
    }
}
