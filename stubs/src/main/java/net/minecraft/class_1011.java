// Stand-in for the game's class_1011 (an RGBA image): an ARGB BufferedImage.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    public final BufferedImage image;

    /**
     * clear is ignored, since a new BufferedImage always starts with every pixel 0, which is
     * transparent black.
     */
    public class_1011(int width, int height, boolean clear) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    // A copy of src.
    public class_1011(BufferedImage src) {
        this(src.getWidth(), src.getHeight(), false);
        image.createGraphics().drawImage(src, 0, 0, null);
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("not an image");
        return new class_1011(read);
    }

    public static class_1011 method_49277(byte[] png) throws IOException {
        return method_4309(new ByteArrayInputStream(png));
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    public void method_61941(int x, int y, int argb) {
        image.setRGB(x, y, argb);
    }

    public void method_4325(File file) throws IOException {
        if (!ImageIO.write(image, "png", file)) throw new IOException("no PNG writer");
    }

    /**
     * This frees nothing and the image stays usable afterwards, unlike the game's image, which
     * frees its memory.
     */
    @Override
    public void close() {
    }
}
