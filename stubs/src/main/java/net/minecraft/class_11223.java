// Stand-in for the game's class_11223 (the bar above the hotbar: experience, locator or a mount's jump
// bar): only the members the mod's hooks and the stand-in HUD call.
package net.minecraft;

public interface class_11223 {
    // The bar.
    void method_70865(class_332 g, class_9779 tick);

    // What goes over the bar.
    void method_70868(class_332 g, class_9779 tick);

    // The experience level, centred over the bar.
    static void method_70866(class_332 g, class_327 font, int level) {
        class_2561 s = class_2561.method_43470(String.valueOf(level));
        g.method_51439(font, s, g.method_51421() / 2 - font.method_27525(s) / 2, g.method_51443() - 35, 0xFF80FF20, true);
    }
}
