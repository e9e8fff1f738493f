// Stand-in for the game's class_1011 (an RGBA image): only the members the mod calls.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    public final BufferedImage image;

    public class_1011(int width, int height, boolean clear) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("not an image");
        class_1011 img = new class_1011(read.getWidth(), read.getHeight(), false);
        img.image.getGraphics().drawImage(read, 0, 0, null);
        return img;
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
        ImageIO.write(image, "png", file);
    }

    @Override
    public void close() {
    }
}
