// Stand-in for the game's class_425 (the loading overlay): shown over the game while it loads; the bar
// follows the progress, and once loading is done the overlay fades out, the screen showing through, and
// removes itself.
package net.minecraft;

import java.util.function.DoubleSupplier;

public class class_425 {
    private final DoubleSupplier progress;
    private final Runnable onDone;
    private float field_17770;
    private long field_17771 = -1L;
    private long field_18220 = -1L;
    private final boolean field_18219;
    private boolean done;

    // Nothing left to load: the overlay holds a second, fades out and is done.
    public class_425(boolean fadeIn) {
        this(() -> 1, () -> {}, fadeIn);
    }

    public class_425(DoubleSupplier progress, Runnable onDone, boolean fadeIn) {
        this.progress = progress;
        this.onDone = onDone;
        field_18219 = fadeIn;
    }

    // Times are in milliseconds of the monotonic clock; the fade-out takes a second after a second.
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime() / 1_000_000L;
        if (field_18219 && field_18220 == -1L) field_18220 = now;
        double p = Math.max(0, Math.min(1, progress.getAsDouble()));
        field_17770 = (float) Math.min(1, field_17770 * 0.95 + p * 0.05 + 0.002);
        if (p >= 1 && field_17771 == -1L) field_17771 = now;
        float out = field_17771 == -1L ? 0 : (now - field_17771) / 1000f;
        float a = out > 1 ? 2 - out : field_18219 ? Math.min(1, (now - field_18220) / 500f) : 1;
        // The screen shows through only while the overlay fades (in or out).
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null && a < 1) screen.method_47413(g, mouseX, mouseY, delta);
        if (out >= 2) {
            if (!done) onDone.run();
            done = true;
            return;
        }
        int alpha = Math.round(255 * Math.max(0, a)) << 24;
        int w = g.method_51421(), h = g.method_51443(), bw = Math.min(240, w - 40), x = (w - bw) / 2, y = h / 2 + 20;
        g.method_25294(0, 0, w, h, alpha | 0x1E1E22);
        class_327 f = class_310.method_1551().field_1772;
        f.draw(g, "Loading", (w - f.method_1727("Loading")) / 2f, h / 2f - 10, alpha | 0xFFFFFF, false);
        g.method_25294(x, y, x + bw, y + 10, alpha | 0xFFFFFF);
        g.method_25294(x + 1, y + 1, x + bw - 1, y + 9, alpha | 0x1E1E22);
        g.method_25294(x + 2, y + 2, x + 2 + Math.round((bw - 4) * field_17770), y + 8, alpha | 0xFFFFFF);
    }
}
