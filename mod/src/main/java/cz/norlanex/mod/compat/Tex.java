package cz.norlanex.mod.compat;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * A texture handle: either a dynamic texture we registered ourselves, or a texture
 * shipped under assets/norlanex/textures.
 */
public final class Tex {

    /**
     * A shared counter gives each dynamic texture a distinct id: dyn/1, dyn/2, and so on. Ids are
     * never reused, even after free.
     */
    private static final AtomicInteger N = new AtomicInteger();

    public final class_2960 id;
    public final int width, height;
    private final class_1043 texture;

    private Tex(class_2960 id, class_1043 texture, int width, int height) {
        this.id = id;
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    /** Decodes png bytes and registers them with the texture manager. Throws on a corrupt image. */
    public static Tex fromPng(byte[] png) throws IOException {
        // Width and height are read from the decoded image, so they always match its pixels.
        var img = class_1011.method_49277(png);
        int w = img.method_4307(), h = img.method_4323();
        var texture = new class_1043(() -> "norlanex-image", img);
        var id = class_2960.method_60655("norlanex", "dyn/" + N.incrementAndGet());
        class_310.method_1551().method_1531().method_4616(id, texture);
        return new Tex(id, texture, w, h);
    }

    /**
     * A handle to a texture under assets/norlanex/textures.
     * Unlike {@link #fromPng} this registers nothing and owns nothing: {@link #free} on one
     * is a no-op.
     */
    public static Tex resource(String path, int width, int height) {
        // For example, path "ui/logo" gives norlanex:textures/ui/logo.png. Width and height are not
        // checked against the file, and image blits scale by them.
        return new Tex(class_2960.method_60655("norlanex", "textures/" + path + ".png"), null, width, height);
    }

    /** A blank RGBA canvas (same registration path as {@link #fromPng}). */
    public static Tex canvas(int width, int height) {
        var img = new class_1011(width, height, true);
        var texture = new class_1043(() -> "norlanex-canvas", img);
        var id = class_2960.method_60655("norlanex", "dyn/" + N.incrementAndGet());
        class_310.method_1551().method_1531().method_4616(id, texture);
        return new Tex(id, texture, width, height);
    }

    /** Writes {@code argb} pixels into the texture and uploads it. No image: a no-op. */
    public void pixels(int[] argb) {
        var img = texture.method_4525();
        if (img == null) return;
        // argb is row-major and needs at least width*height entries. Pixel (x, y) is argb[y*width
        // + x]; with width 4, (1, 2) reads index 9.
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) img.method_61941(x, y, argb[y * width + x]);
        // Uploaded once after every pixel is written, not once per pixel.
        texture.method_4524();
    }

    /** Releases a texture this class registered; a no-op for resource handles. */
    public void free() {
        // Only handles from fromPng or canvas hold a texture, so only they release their id here.
        if (texture != null) class_310.method_1551().method_1531().method_4615(id);
    }
}
