// Stand-in for the game's class_327 (the font): only the members the mod calls.
package net.minecraft;

public class class_327 {
    public int method_27525(class_2561 text) {
        return text.getString().length() * 6;
    }
}
