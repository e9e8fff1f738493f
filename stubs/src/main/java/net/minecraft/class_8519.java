// Stand-in for the game's class_8519 (the title splash text): yellow, tilted and gently pulsing beside the logo.
package net.minecraft;

public class class_8519 {
    public final String text;

    public class_8519(String text) {
        this.text = text;
    }

    public void method_51453(class_332 g, int width, class_327 font, float alpha) {
        float k = 1.5f + 0.1f * (float) Math.sin(System.currentTimeMillis() % 1000 / 1000.0 * Math.PI * 2);
        g.pose.pushMatrix();
        g.pose.translate(width / 2f + 100, 66);
        g.pose.rotate((float) Math.toRadians(-20));
        g.pose.scale(k, k);
        font.draw(g, text, -font.method_1727(text) / 2f, -4, Math.round(alpha * 255) << 24 | 0xFFFF00, true);
        g.pose.popMatrix();
    }
}
