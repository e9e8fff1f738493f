// Stand-in for the game's class_525 (the create-world screen): only the members the mod calls.
package net.minecraft;

public class class_525 extends class_437 {
    public final Runnable onClose;
    public final class_8100 state = new class_8100();

    public class_525(Runnable onClose) {
        super(class_2561.method_43470(""));
        this.onClose = onClose;
    }

    public static void method_31130(class_310 client, Runnable onClose) {
        client.method_1507(new class_525(onClose));
    }

    public class_8100 method_48657() {
        return state;
    }

    public void method_30297() {
        onClose.run();
    }

    private void method_2736() {
    }
}
