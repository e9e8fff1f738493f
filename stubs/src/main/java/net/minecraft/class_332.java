// Stand-in for the game's class_332 (the GUI draw context): only the members the mod calls.
package net.minecraft;

import org.joml.Matrix3x2fStack;

public class class_332 {
    public final int width, height;
    public final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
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
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int argb, boolean shadow) {
    }

    public void method_25303(class_327 font, String text, int x, int y, int argb) {
        method_51439(font, class_2561.method_43470(text), x, y, argb, true);
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_25293(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int width,
            int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int argb) {
    }

    public void method_44379(int x0, int y0, int x1, int y1) {
    }

    public void method_44380() {
    }
}
