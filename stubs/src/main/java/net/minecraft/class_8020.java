// Stand-in for the game's class_8020 (the title logo): the stand-in's name in large letters.
package net.minecraft;

public class class_8020 {
    public void method_48210(class_332 g, int width, float alpha, int y) {
        class_327 font = class_310.method_1551().field_1772;
        String s = "STAND-IN";
        g.pose.pushMatrix();
        g.pose.translate(width / 2f, y);
        g.pose.scale(4, 4);
        font.draw(g, s, -font.method_1727(s) / 2f, 0, Math.round(alpha * 255) << 24 | 0xFFFFFF, true);
        g.pose.popMatrix();
    }
}
