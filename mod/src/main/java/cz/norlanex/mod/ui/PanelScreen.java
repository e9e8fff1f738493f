package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.JScreen;
import cz.norlanex.mod.compat.KeyCodes;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * A centred panel with a header (icon, title, tabs, buttons) and a body that subclasses draw in
 * immediate mode: controls drawn in a frame register their click areas for the next press.
 */
public abstract class PanelScreen extends JScreen {
    private static final int HEADER = 30, PAD = 12, GUTTER = 8;

    private record Area(int x0, int y0, int x1, int y1, Runnable action) {}

    private final String title, icon;
    private final class_437 parent;
    /** Filled while a frame draws; a press tests the list of the last frame. */
    private final List<Area> areas = new ArrayList<>();
    /** Set from any thread; "" shows nothing. */
    private volatile String status = "";

    /** Panel edges, and the body rectangle recomputed every frame before body(). */
    int px0, px1, py0, py1, bx0, bx1, by0, by1;
    /** The text being edited, or null; typed characters land here while it is focused. */
    StringBuilder field;
    boolean fieldFocused;
    int fieldMax = 64;
    /** Tab labels (null = no tabs) and the selected one. */
    String[] tabs;
    int tab;
    /** Body scroll in pixels; scrollbar() clamps it to the content. */
    float scroll;
    /** Set while the body draws, shown by the cursor after it; cleared every frame. */
    String tooltip;

    protected PanelScreen(String title, String icon, class_437 parent) {
        super(class_2561.method_43470(title));
        this.title = title;
        this.icon = icon;
        this.parent = parent;
    }

    protected int panelW() { return 400; }
    protected int panelH() { return 300; }
    protected abstract void body(Draw g, int mx, int my, float delta);
    protected void onTab(int tab) {}
    /** Enter; {@code text} is the field's text, "" without a field. */
    protected void onSubmit(String text) {}
    /** A press that hit no click area; true when taken. */
    protected boolean onBodyClick(double mx, double my, int button) { return false; }
    /** Draws buttons left of {@code right} in the header and returns the new right edge. */
    protected int headerButtons(Draw g, int mx, int my, int right) { return right; }
    protected boolean closeOnOutsideClick() { return true; }

    /** Shows a status line under the body; "" clears it. */
    void say(String text) {
        status = text;
    }

    public void selectTab(int i) {
        tab = i;
        scroll = 0;
        onTab(i);
    }

    /** Runs {@code action} when the next press lands in the rectangle. */
    void click(int x0, int y0, int x1, int y1, Runnable action) {
        areas.add(new Area(x0, y0, x1, y1, action));
    }

    @Override public void method_25419() { Platform.setScreen(parent); }

    @Override
    protected void draw(Draw g, int mx, int my, float delta) {
        areas.clear();
        tooltip = null;
        int pw = Math.min(panelW(), field_22789 - 16), ph = Math.min(panelH(), field_22790 - 16);
        px0 = (field_22789 - pw) / 2; px1 = px0 + pw;
        py0 = (field_22790 - ph) / 2; py1 = py0 + ph;
        int accent = Colors.accent();
        Ui.round(g, px0, py0 + 3, px1, py1 + 3, 10, 0x40000000);
        Ui.roundBordered(g, px0, py0, px1, py1, 10, Theme.border(), Theme.panel());
        Icons.centered(g, icon, px0 + PAD + 6, py0 + HEADER / 2, accent);
        Ui.text(g, title, px0 + PAD + 18, py0 + 11, Colors.TEXT);
        if (tabs != null) {
            int x = px0 + PAD + 32 + Ui.w(title);
            for (int i = 0; i < tabs.length; i++) {
                int w = Ui.w(tabs[i]) + 16, idx = i;
                boolean on = i == tab, hov = Ui.in(mx, my, x, py0 + 7, x + w, py0 + 23);
                if (on || hov) Ui.round(g, x, py0 + 7, x + w, py0 + 23, 6, on ? Colors.withAlpha(accent, 0x44) : Theme.fieldHover());
                Ui.centered(g, tabs[i], x + w / 2, py0 + 11, on ? Colors.TEXT : Colors.TEXT2);
                click(x, py0 + 7, x + w, py0 + 23, () -> selectTab(idx));
                x += w + 4;
            }
        }
        iconButton(g, mx, my, px1 - PAD - 18, py0 + 6, "close", "Close", false, this::method_25419);
        headerButtons(g, mx, my, px1 - PAD - 22);
        g.fill(px0 + 1, py0 + HEADER, px1 - 1, py0 + HEADER + 1, Theme.line());
        bx0 = px0 + PAD; bx1 = px1 - PAD - GUTTER;
        by0 = py0 + HEADER + 8; by1 = py1 - 20;
        body(g, mx, my, delta);
        String s = status;
        if (!s.isEmpty()) Ui.text(g, Ui.trim(s, pw - 2 * PAD), px0 + PAD, py1 - 14, Colors.TEXT2);
        if (tooltip != null) {
            int w = Ui.w(tooltip) + 10, x = Math.min(mx + 8, field_22789 - w - 2);
            Ui.roundBordered(g, x, my + 10, x + w, my + 24, 5, Theme.border(), Theme.card() | 0xFF000000);
            Ui.text(g, tooltip, x + 5, my + 13, Colors.TEXT);
        }
    }

    /** A pill whose right edge is {@code right}, 16 px high; returns its width. */
    int button(Draw g, int mx, int my, int right, int y, String label, int color, boolean enabled, Runnable action) {
        int w = Ui.w(label) + 14, x = right - w;
        boolean hov = enabled && Ui.in(mx, my, x, y, right, y + 16);
        Ui.round(g, x, y, right, y + 16, 6, !enabled ? Colors.withAlpha(color, 0x55) : hov ? Ui.mix(color, -1, 0.15f) : color);
        Ui.centered(g, label, x + w / 2, y + 4, enabled ? 0xFFFFFFFF : Colors.TEXT3);
        if (enabled) click(x, y, right, y + 16, action);
        return w;
    }

    /** An 18 px square icon button at {@code x}; shows {@code tip} on hover; returns 18. */
    int iconButton(Draw g, int mx, int my, int x, int y, String icon, String tip, boolean active, Runnable action) {
        boolean hov = Ui.in(mx, my, x, y, x + 18, y + 18);
        int accent = Colors.accent();
        if (active || hov) Ui.round(g, x, y, x + 18, y + 18, 6, active ? Colors.withAlpha(accent, 0x44) : Theme.fieldHover());
        Icons.centered(g, icon, x + 9, y + 9, active ? accent : hov ? Colors.TEXT : Colors.TEXT2);
        if (hov) tooltip = tip;
        click(x, y, x + 18, y + 18, action);
        return 18;
    }

    /** The edit box of {@link #field}, 18 px high; a click on it focuses it. */
    void textField(Draw g, int mx, int my, int x0, int y, int x1, String placeholder) {
        boolean hov = Ui.in(mx, my, x0, y, x1, y + 18);
        Ui.roundBordered(g, x0, y, x1, y + 18, 6,
                fieldFocused ? Colors.accent() : hov ? Theme.cardBorderHover() : Theme.cardBorder(), Theme.field());
        String t = field == null ? "" : field.toString();
        // The end of the text stays in view: leading characters drop off while it is too wide.
        while (Ui.w(t) > x1 - x0 - 14) t = t.substring(1);
        if (t.isEmpty()) Ui.text(g, Ui.trim(placeholder, x1 - x0 - 14), x0 + 6, y + 5, Colors.TEXT3);
        else Ui.text(g, t, x0 + 6, y + 5, Colors.TEXT);
        if (fieldFocused && System.currentTimeMillis() / 500 % 2 == 0)
            g.fill(x0 + 6 + Ui.w(t), y + 4, x0 + 7 + Ui.w(t), y + 14, Colors.TEXT);
        click(x0, y, x1, y + 18, () -> fieldFocused = true);
    }

    /** Clamps {@link #scroll} to the content and draws the bar in the gutter right of bx1. */
    void scrollbar(Draw g, int contentHeight) {
        int view = by1 - by0, max = Math.max(0, contentHeight - view);
        scroll = Math.max(0, Math.min(max, scroll));
        if (max == 0) return;
        int x = bx1 + 3, h = Math.max(16, view * view / contentHeight);
        int y = by0 + Math.round((view - h) * scroll / max);
        Ui.round(g, x, by0, x + 3, by1, 1, Theme.track());
        Ui.round(g, x, y, x + 3, y + h, 1, Colors.TEXT3);
    }

    @Override
    public boolean method_25402(class_11909 ev, boolean dbl) {
        double mx = ev.comp_4798(), my = ev.comp_4799();
        // The area drawn last lies on top, so the search runs from the end; one action per press.
        if (ev.method_74245() == 0) for (int i = areas.size() - 1; i >= 0; i--) {
            Area a = areas.get(i);
            if (Ui.in(mx, my, a.x0(), a.y0(), a.x1(), a.y1())) {
                Platform.clickSound();
                a.action().run();
                return true;
            }
        }
        if (onBodyClick(mx, my, ev.method_74245())) return true;
        if (!Ui.in(mx, my, px0, py0, px1, py1) && closeOnOutsideClick()) {
            method_25419();
            return true;
        }
        return super.method_25402(ev, dbl);
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        scroll = Math.max(0, scroll - (float) sy * 24);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 ev) {
        int k = ev.comp_4795();
        if (k == KeyCodes.ENTER || k == KeyCodes.KP_ENTER) {
            onSubmit(field == null ? "" : field.toString());
            return true;
        }
        if (k == KeyCodes.BACKSPACE && fieldFocused && field != null) {
            if (field.length() > 0) field.setLength(field.length() - 1);
            return true;
        }
        if (tabs != null && !fieldFocused && (k == KeyCodes.LEFT || k == KeyCodes.RIGHT)) {
            selectTab((tab + (k == KeyCodes.RIGHT ? 1 : tabs.length - 1)) % tabs.length);
            return true;
        }
        return super.method_25404(ev);
    }

    @Override
    public boolean method_25400(class_11905 ev) {
        if (!fieldFocused || field == null || field.length() >= fieldMax) return super.method_25400(ev);
        field.appendCodePoint(ev.comp_4793());
        return true;
    }
}
