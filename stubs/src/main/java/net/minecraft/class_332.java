// Stand-in for the game's class_332 (the GUI draw context): paints into the frame image with Java2D.
// The pose stack is the transform of every draw, the scissor stack its clip; GUI pixels are `scale`
// frame pixels.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import org.joml.Matrix3x2fStack;

public class class_332 {
    public final int width, height;
    public final float scale;
    public final BufferedImage frame;
    public final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Graphics2D g;
    private final ArrayDeque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(int width, int height) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), 1);
    }

    public class_332(BufferedImage frame) {
        this(frame, 1);
    }

    public class_332(BufferedImage frame, float scale) {
        this.frame = frame;
        this.scale = scale;
        width = (int) Math.ceil(frame.getWidth() / scale);
        height = (int) Math.ceil(frame.getHeight() / scale);
        g = frame.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    Graphics2D gfx() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
        g.setTransform(transform());
        return g;
    }

    private AffineTransform transform() {
        var m = pose;
        return new AffineTransform(scale * m.m00, scale * m.m01, scale * m.m10, scale * m.m11, scale * m.m20, scale * m.m21);
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public Matrix3x2fStack method_51448() {
        return pose;
    }

    public void method_25294(int x0, int y0, int x1, int y1, int argb) {
        if ((argb >>> 24) == 0) return;
        Graphics2D g = gfx();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int argb, boolean shadow) {
        font.draw(this, text.getString(), x, y, argb, shadow);
    }

    public void method_25303(class_327 font, String text, int x, int y, int argb) {
        method_51439(font, class_2561.method_43470(text), x, y, argb, true);
    }

    public void centered(class_327 font, class_2561 text, int cx, int y, int argb) {
        method_51439(font, text, cx - font.method_27525(text) / 2, y, argb, true);
    }

    // An item is a 14 px square in a colour of its own, with a darker rim, in its 16 px slot.
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7960()) return;
        int c = Color.HSBtoRGB((stack.item.name.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.9f);
        method_25294(x + 1, y + 1, x + 15, y + 15, c & 0xFFFFFF | 0xFF000000);
        method_25294(x + 3, y + 3, x + 13, y + 13, c);
        method_25294(x + 1, y + 13, x + 15, y + 15, 0x50000000);
    }

    // u, v and the region are in texture units (the texture being textureWidth x textureHeight of them),
    // stretched to width x height; argb multiplies each pixel. Registered textures come from the texture
    // manager, others from assets/<namespace>/<path> on the class path; a missing one draws nothing.
    public void method_25293(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int width,
            int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int argb) {
        BufferedImage img = class_310.method_1551().method_1531().image(texture);
        if (img == null || width <= 0 || height <= 0 || (argb >>> 24) == 0) return;
        float kx = img.getWidth() / (float) textureWidth, ky = img.getHeight() / (float) textureHeight;
        int sx = Math.round(u * kx), sy = Math.round(v * ky);
        int sw = Math.min(img.getWidth() - sx, Math.round(regionWidth * kx)), sh = Math.min(img.getHeight() - sy, Math.round(regionHeight * ky));
        if (sw <= 0 || sh <= 0 || sx < 0 || sy < 0) return;
        if (argb != -1) {
            BufferedImage t = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
            for (int j = 0; j < sh; j++)
                for (int i = 0; i < sw; i++) t.setRGB(i, j, tint(img.getRGB(sx + i, sy + j), argb));
            img = t;
            sx = sy = 0;
        }
        Graphics2D g = gfx();
        boolean shrink = sw > width * scale * 1.5f;
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, shrink ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
                : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(img, x, y, x + width, y + height, sx, sy, sx + sw, sy + sh, null);
    }

    public void image(BufferedImage img, int x, int y, int width, int height) {
        Graphics2D g = gfx();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, x, y, width, height, null);
    }

    // Each channel of a and b (alpha too), k of the way from a to b.
    public static int mix(int a, int b, float k) {
        int out = 0;
        for (int s = 0; s < 32; s += 8) out |= Math.round((a >>> s & 0xFF) * (1 - k) + (b >>> s & 0xFF) * k) << s;
        return out;
    }

    private static int tint(int p, int c) {
        int out = 0;
        for (int s = 0; s < 32; s += 8) out |= ((p >>> s & 0xFF) * (c >>> s & 0xFF) / 255) << s;
        return out;
    }

    // The rectangle goes through the current pose; a nested scissor is cut to the one around it.
    public void method_44379(int x0, int y0, int x1, int y1) {
        Rectangle2D r = transform().createTransformedShape(new Rectangle(x0, y0, x1 - x0, y1 - y0)).getBounds2D();
        Rectangle box = new Rectangle((int) Math.round(r.getX()), (int) Math.round(r.getY()),
                (int) Math.round(r.getWidth()), (int) Math.round(r.getHeight()));
        Rectangle outer = scissors.peek();
        if (outer != null) box = box.intersection(outer);
        scissors.push(box.isEmpty() ? new Rectangle() : box);
    }

    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    // The frame so far, blurred: shrunk to an eighth and stretched back, smoothly.
    public void blur() {
        BufferedImage img = frame;
        for (int i = 0; i < 3; i++) {
            BufferedImage small = new BufferedImage(Math.max(1, img.getWidth() / 2), Math.max(1, img.getHeight() / 2), BufferedImage.TYPE_INT_ARGB);
            Graphics2D s = small.createGraphics();
            s.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            s.drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
            s.dispose();
            img = small;
        }
        Graphics2D g = gfx();
        g.setTransform(new AffineTransform());
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, frame.getWidth(), frame.getHeight(), null);
    }
}
