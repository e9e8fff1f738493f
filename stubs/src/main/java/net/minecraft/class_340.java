// Stand-in for the game's class_340 (the debug overlay, F3): a few lines of plain figures.
package net.minecraft;

public class class_340 {
    public boolean drawn;

    public void method_1846(class_332 g) {
        drawn = true;
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;
        // Only four lines, where the game's debug screen shows many more figures in two columns.
        String[] lines = {"Minecraft (stand-in host)", mc.fps + " fps",
                p == null ? "" : String.format("XYZ: %.3f / %.3f / %.3f", p.x, p.y, p.z),
                p == null ? "" : String.format("Facing: %.1f / %.1f", p.yRot, p.xRot)};
        for (int i = 0; i < lines.length; i++) {
            class_2561 t = class_2561.method_43470(lines[i]);
            g.method_25294(1, 1 + i * 9, 3 + mc.field_1772.method_27525(t), 10 + i * 9, 0x90505050);
            g.method_51439(mc.field_1772, t, 2, 2 + i * 9, 0xFFE0E0E0, false);
        }
    }
}
