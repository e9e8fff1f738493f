// Stand-in for the game's class_350 (a scrolling list): rows of one height with a label and widgets,
// one row selected, scrolled by the wheel or the bar; method_57715 draws its background and
// method_57713 its separators.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_350 extends class_339 {
    /**
     * Unlike the game's list, whose abstract, generic entries draw themselves, every row here is
     * this one concrete entry with a label and right-aligned widgets.
     */
    public static class Entry {
        public class_2561 label, sub;
        public boolean header;
        public final List<class_339> widgets = new ArrayList<>();

        public Entry(class_2561 label, class_2561 sub, class_339... widgets) {
            this.label = label;
            this.sub = sub;
            this.widgets.addAll(List.of(widgets));
        }

        // The label (and a grey line under it) at the left, a header's centred; widgets right-aligned.
        public void render(class_332 g, int x, int y, int w, int h, int mx, int my) {
            class_327 f = class_310.method_1551().field_1772;
            if (header) g.centered(f, label, x + w / 2, y + (h - 8) / 2, 0xFFFFFF55);
            else if (label != null) {
                g.method_25303(f, label.getString(), x + 3, sub == null ? y + (h - 8) / 2 : y + 2, -1);
                if (sub != null) g.method_25303(f, sub.getString(), x + 3, y + 13, 0xFF909090);
            }
            int wx = x + w;
            for (int i = widgets.size() - 1; i >= 0; i--) {
                class_339 b = widgets.get(i);
                b.x = wx -= b.width;
                b.y = y + (h - b.height) / 2;
                b.method_25394(g, mx, my, 0);
                wx -= 10;
            }
        }
    }

    public final List<Entry> entries = new ArrayList<>();
    public final int rowHeight, rowWidth;
    public Entry selected;
    public double scroll;
    private class_339 pressed;
    private boolean barDrag;

    public class_350(int x, int y, int width, int height, int rowHeight, int rowWidth) {
        super(x, y, width, height, class_2561.method_43470(""));
        this.rowHeight = rowHeight;
        this.rowWidth = Math.min(rowWidth, width - 14);
    }

    int left() {
        return x + (width - rowWidth) / 2;
    }

    int maxScroll() {
        return Math.max(0, entries.size() * rowHeight + 8 - height);
    }

    private void scrollTo(double s) {
        scroll = Math.max(0, Math.min(maxScroll(), s));
    }

    Entry at(double mx, double my) {
        int i = (int) Math.floor((my - y - 4 + scroll) / rowHeight);
        return mx >= left() && mx < left() + rowWidth && i >= 0 && i < entries.size() ? entries.get(i) : null;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        scrollTo(scroll);
        method_57715(g);
        g.method_44379(x, y, x + width, y + height);
        for (int i = 0; i < entries.size(); i++) {
            int ry = y + 4 + i * rowHeight - (int) scroll;
            if (ry + rowHeight < y || ry > y + height) continue;
            Entry e = entries.get(i);
            if (e == selected) {
                g.method_25294(left() - 2, ry - 2, left() + rowWidth + 2, ry + rowHeight - 2, 0xFFFFFFFF);
                g.method_25294(left() - 1, ry - 1, left() + rowWidth + 1, ry + rowHeight - 3, 0xFF000000);
            }
            e.render(g, left(), ry, rowWidth, rowHeight - 4, mouseX, mouseY);
        }
        g.method_44380();
        method_57713(g);
        if (maxScroll() > 0) {
            int bx = x + width - 6, bh = Math.max(24, height * height / (height + maxScroll()));
            int by = y + (int) (scroll * (height - bh) / maxScroll());
            g.method_25294(bx, y, bx + 6, y + height, 0xFF000000);
            g.method_25294(bx, by, bx + 6, by + bh, 0xFF808080);
            g.method_25294(bx, by, bx + 5, by + bh - 1, 0xFFC0C0C0);
        }
    }

    /**
     * A flat translucent fill, where the game draws its menu-list background texture.
     */
    protected void method_57715(class_332 g) {
        g.method_25294(x, y, x + width, y + height, 0x70000000);
    }

    /**
     * Plain filled lines, where the game draws separator textures above and below the list.
     */
    protected void method_57713(class_332 g) {
        g.method_25294(x, y - 2, x + width, y - 1, 0xFF000000);
        g.method_25294(x, y - 1, x + width, y, 0x40FFFFFF);
        g.method_25294(x, y + height, x + width, y + height + 1, 0x40FFFFFF);
        g.method_25294(x, y + height + 1, x + width, y + height + 2, 0xFF000000);
    }

    // A press on the bar drags it, on a row's widget goes to that widget, else selects the row.
    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798(), my = event.comp_4799();
        if (event.method_74245() != 0 || !method_25405(mx, my)) return false;
        pressed = null;
        barDrag = maxScroll() > 0 && mx >= x + width - 6;
        Entry e = barDrag ? null : at(mx, my);
        if (e == null || e.header) return barDrag;
        for (class_339 w : e.widgets) {
            if (w.method_25402(event, doubleClick)) {
                pressed = w;
                return true;
            }
        }
        selected = e;
        if (doubleClick) chosen(e);
        return true;
    }

    protected void chosen(Entry e) {
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        if (barDrag) scrollTo(scroll + dy * (entries.size() * rowHeight) / height);
        else if (pressed != null) pressed.method_25403(event, dx, dy);
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        barDrag = false;
        pressed = null;
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        scrollTo(scroll - scrollY * rowHeight / 2);
        return true;
    }
}
