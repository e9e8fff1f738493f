/*
 * reload gives the client's texture manager a new texture object, built from the vanilla
 * title-screen panorama identifier, under that same identifier.
 */
package cz.norlanex.mod.compat;

import net.minecraft.class_11405;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Re-registers the vanilla title-screen panorama texture. */
public final class PanoramaTex {
    private PanoramaTex() {}

    private static final class_2960 PANORAMA = class_2960.method_60656("textures/gui/title/background/panorama");

    public static void reload() {
        class_310 mc = class_310.method_1551();
        mc.method_1531().method_65876(PANORAMA, new class_11405(PANORAMA));
    }
}
