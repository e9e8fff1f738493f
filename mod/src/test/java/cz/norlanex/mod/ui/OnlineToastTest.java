/*
 * Checks that an online card pushed from a background thread is drawn by the render side: first
 * beyond the right edge, then settled at the top right after 300 ms. Each frame records, through
 * an overridden text draw, the x at which every string was drawn, so positions can be asserted
 * without reading pixels.
 */
package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.norlanex.mod.compat.Draw;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class OnlineToastTest {
    /** Where each text was drawn in the last frame. */
    final Map<String, Integer> at = new HashMap<>();

    /**
     * Clears first so a string missing from this frame can't keep last frame's x.
     */
    void frame() {
        at.clear();
        OnlineToast.render(new Draw(new class_332(854, 480) {
            @Override public void method_51439(class_327 f, class_2561 t, int x, int y, int c, boolean s) {
                at.put(t.getString(), x);
            }
        }));
    }

    @Test
    void aCardPushedFromTheFeedThreadSlidesInAtTheTopRight() throws Exception {
        new class_310();
        Thread feed = new Thread(() -> OnlineToast.push("069a79f444e94726a5befca90e38aaf5", "Notch", "is online!"));
        feed.start();
        feed.join();
        frame();
        assertTrue(at.get("is online!") >= 854, "starts outside the right edge");
        Thread.sleep(300);
        frame();
        // The card is the text's width plus 38 wide with an 8 px right margin; both lines are
        // expected 30 px in from its left edge, 854 − w − 8 + 30.
        int w = Ui.w("is online!") + 38;
        assertEquals(854 - w - 8 + 30, at.get("is online!"));
        assertEquals(854 - w - 8 + 30, at.get("Notch"));
    }
}
