/*
 * Drives a test subclass of PanelScreen through mouse, key, character and scroll events and checks
 * the callbacks it records in order. Each press first draws a frame at the pointer, because body()
 * registers the field, button and click areas while drawing. Before each test a fresh Probe is
 * opened over a title-screen parent.
 */
package cz.norlanex.mod.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A panel with a text field, tabs, overlapping click areas and a long body, driven by input events. */
class PanelScreenTest {
    /**
     * Three tabs, a field capped at 5 characters, a disabled button, two overlapping areas where
     * the later "over" covers the right half of "under", and 1000 px of content for the scrollbar.
     */
    static class Probe extends PanelScreen {
        final List<String> got = new ArrayList<>();
        /**
         * Lets a test stop an outside press from closing the panel.
         */
        boolean closeOutside = true;

        Probe(class_437 parent) {
            super("Probe", "star", parent);
            tabs = new String[] {"One", "Two", "Three"};
            field = new StringBuilder();
            fieldMax = 5;
        }

        @Override protected void body(Draw g, int mx, int my, float delta) {
            textField(g, mx, my, bx0, by0, bx1, "type here");
            button(g, mx, my, bx0 + 60, by0 + 30, "Off", 0xFF3F3F46, false, () -> got.add("off"));
            click(bx0, by0 + 60, bx0 + 100, by0 + 80, () -> got.add("under"));
            click(bx0 + 50, by0 + 60, bx0 + 100, by0 + 80, () -> got.add("over"));
            scrollbar(g, 1000);
        }

        @Override protected void onSubmit(String text) { got.add("submit " + text); }
        @Override protected void onTab(int t) { got.add("tab " + t); }
        @Override protected boolean closeOnOutsideClick() { return closeOutside; }

        /**
         * Presses outside the body rectangle return false, so they can still close the panel.
         */
        @Override protected boolean onBodyClick(double mx, double my, int button) {
            if (!Ui.in(mx, my, bx0, by0, bx1, by1)) return false;
            got.add("body " + button);
            return true;
        }
    }

    final class_437 parent = new class_442();
    Probe p;

    @BeforeEach
    void open() {
        new class_310();
        p = new Probe(parent);
        Platform.setScreen(p);
        frame(0, 0);
    }

    void frame(int x, int y) {
        p.field_22789 = 854;
        p.field_22790 = 480;
        p.method_25394(new class_332(854, 480), x, y, 0);
    }

    void press(int x, int y, int button) {
        frame(x, y);
        p.method_25402(new class_11909(x, y, new class_11910(button, 0)), false);
    }

    void key(int k) { p.method_25404(new class_11908(k, 0, 0)); }

    void type(String s) { s.chars().forEach(c -> p.method_25400(new class_11905(c, 0))); }

    @Test
    void theFieldTakesTypedTextUpToFieldMaxAndEnterSubmitsIt() {
        type("x"); // not focused yet
        assertEquals("", p.field.toString());
        // This point is inside the field along the body's top, which focuses it; only then do
        // typed characters land.
        press(p.bx0 + 10, p.by0 + 9, 0);
        type("abcdefg");
        assertEquals("abcde", p.field.toString());
        // GLFW codes: 259 Backspace drops "e", 257 Enter submits "abcd", and keypad Enter 335
        // still submits with a null field.
        key(259);
        key(257);
        assertEquals(List.of("submit abcd"), p.got);
        p.field = null;
        key(335);
        assertEquals("submit ", p.got.get(1));
    }

    @Test
    void tabsSwitchByClickAndArrowsAndScrollStaysInsideTheContent() {
        // One notch down scrolls 24 px; the huge scroll is clamped on the next frame to 1000 minus
        // the body height.
        p.method_25401(0, 0, 0, -2);
        assertEquals(48, p.scroll);
        p.method_25401(0, 0, 0, -100);
        frame(0, 0);
        assertEquals(1000 - (p.by1 - p.by0), p.scroll);
        p.method_25401(0, 0, 0, 200);
        assertEquals(0, p.scroll);
        p.scroll = 30;
        // The tabs follow the title: "Three" is the third pill.
        int x = p.px0 + 44 + Ui.w("Probe") + Ui.w("One") + 16 + 4 + Ui.w("Two") + 16 + 4;
        press(x + 10, p.py0 + 15, 0);
        assertEquals(2, p.tab);
        // Switching tab resets the scroll.
        assertEquals(0, p.scroll);
        // Right from tab 2 wraps to 0, left wraps back to 2, then to 1.
        key(262);
        key(263);
        key(263);
        assertEquals(List.of("tab 2", "tab 0", "tab 2", "tab 1"), p.got);
        // While the field is focused, the arrows are the field's.
        p.fieldFocused = true;
        key(262);
        assertEquals(1, p.tab);
    }

    @Test
    void aPressRunsTheTopmostAreaElseGoesToTheBodyElseClosesOutside() {
        int y = p.by0 + 70;
        // At bx0+70 both areas overlap and the later one wins; the right button skips areas and
        // reaches the body; the disabled button runs nothing and the press falls through to the
        // body.
        press(p.bx0 + 70, y, 0);
        press(p.bx0 + 20, y, 0);
        press(p.bx0 + 70, y, 1); // areas answer the left button only
        press(p.bx0 + 30, p.by0 + 38, 0); // a disabled button
        assertEquals(List.of("over", "under", "body 1", "body 0"), p.got);
        p.closeOutside = false;
        // A point outside the panel, first with closing off, then on.
        press(10, 10, 0);
        assertSame(p, Platform.screen());
        p.closeOutside = true;
        press(10, 10, 0);
        assertSame(parent, Platform.screen());
    }
}
