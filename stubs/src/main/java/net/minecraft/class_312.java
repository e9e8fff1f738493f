// Stand-in for the game's class_312 (the mouse handler): the cursor, buttons and scroll reach the
// open screen, or the game (key mappings, hotbar); cursor moves in the game add up in field_1789 /
// field_1787 and method_1606 turns the player by them.
package net.minecraft;

public class class_312 {
    private final class_310 field_1779;
    private double field_1789;
    private double field_1787;
    public double x, y;
    private int held = -1, lastButton = -1;
    private long lastClick;

    public class_312(class_310 client) {
        field_1779 = client;
    }

    public double guiX() {
        return x * field_1779.window.method_4486() / field_1779.window.method_4489();
    }

    public double guiY() {
        return y * field_1779.window.method_4502() / field_1779.window.method_4506();
    }

    public void pos(double nx, double ny) {
        double dx = nx - x, dy = ny - y, s = field_1779.window.method_4495();
        x = nx;
        y = ny;
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            if (held >= 0) screen.method_25403(new class_11909(guiX(), guiY(), new class_11910(held, 0)), dx / s, dy / s);
        } else if (field_1779.field_1724 != null) {
            field_1789 += dx;
            field_1787 += dy;
        }
    }

    public void method_1601(long window, class_11910 button, int action) {
        class_437 screen = field_1779.field_1755;
        class_11909 e = new class_11909(guiX(), guiY(), button);
        if (action == 1) {
            long now = System.currentTimeMillis();
            boolean doubleClick = button.comp_4801() == lastButton && now - lastClick < 250;
            lastClick = now;
            lastButton = button.comp_4801();
            held = button.comp_4801();
            if (screen != null) screen.method_25402(e, doubleClick);
            else class_304.set(true, button.comp_4801(), true);
        } else {
            held = -1;
            class_304.set(true, button.comp_4801(), false);
            if (screen != null) screen.method_25406(e);
        }
    }

    public void method_1598(long window, double dx, double dy) {
        class_437 screen = field_1779.field_1755;
        class_746 p = field_1779.field_1724;
        if (screen != null) screen.method_25401(guiX(), guiY(), dx, dy);
        else if (p != null && dy != 0) p.selected = Math.floorMod(p.selected - (int) Math.signum(dy), 9);
    }

    public void method_1606(double time) {
        class_746 p = field_1779.field_1724;
        if (p != null && field_1779.field_1755 == null) {
            double s = field_1779.field_1690.sensitivity.method_41753() * 0.6 + 0.2, f = s * s * s * 8.0;
            // The cinematic camera eases: half of what is left each frame.
            double part = field_1779.field_1690.field_1914 ? 0.5 : 1.0;
            // The invert-mouse option is never read here, unlike the game, which flips vertical
            // turning when it is on.
            if (field_1789 != 0 || field_1787 != 0) p.method_5872(field_1789 * f * part, field_1787 * f * part);
            field_1789 *= 1 - part;
            field_1787 *= 1 - part;
        } else {
            field_1789 = field_1787 = 0;
        }
    }
}
