// Stand-in for the game's class_10799 (GUI render pipelines): only the members the mod calls.
package net.minecraft;

public final class class_10799 {
    public static final class_10799 field_56883 = new class_10799("gui_textured");

    public final String name;

    private class_10799(String name) {
        this.name = name;
    }
}
