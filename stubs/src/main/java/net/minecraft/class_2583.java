// Stand-in for the game's class_2583 (a text style): only the members the mod calls.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null);

    public final class_11719.class_11721 font;

    private class_2583(class_11719.class_11721 font) {
        this.font = font;
    }

    public class_2583 method_27704(class_11719.class_11721 font) {
        return new class_2583(font);
    }
}
