package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Config;
import cz.norlanex.mod.core.LauncherConfig;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.setting.BoolSetting;
import cz.norlanex.mod.setting.ChoiceSetting;
import cz.norlanex.mod.setting.ColorSetting;
import cz.norlanex.mod.setting.NumberSetting;
import cz.norlanex.mod.setting.Setting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11909;
import net.minecraft.class_437;

/**
 * The Norlanex menu: every module in the user's order with its switch. A click on a module opens
 * its settings, dragging it moves it; the header opens the HUD editor. Changes are saved when
 * the menu goes away.
 */
public class MenuScreen extends PanelScreen {
    private static final int ROW = 24;

    /** The module whose settings show, or null for the list. */
    private Module open;
    /** Switch positions, 0 = off, 1 = on, eased toward the module's state. */
    private final Map<Module, Float> knob = new HashMap<>();
    /** The pressed row (-1 none), the slot it would drop into, and whether it has moved yet. */
    private int drag = -1, dropAt;
    private boolean moved;
    private double pressX, pressY;
    private int listTop;
    /** The slider held down, and its track. */
    private NumberSetting sliding;
    private int sx0, sx1;

    public MenuScreen(class_437 parent) {
        this(parent, null);
    }

    /** Opens straight on the settings of {@code module}. */
    public MenuScreen(class_437 parent, Module module) {
        super("Norlanex", "mods", parent);
        open = module;
    }

    @Override protected int panelW() { return 420; }
    @Override protected int panelH() { return 360; }

    @Override public void method_25432() {
        Config.save();
        super.method_25432();
    }

    @Override protected int headerButtons(Draw g, int mx, int my, int right) {
        return right - button(g, mx, my, right, py0 + 7, "Edit HUD", Theme.fieldHover(), true,
                () -> Platform.setScreen(new HudEditorScreen(this))) - 4;
    }

    @Override protected void body(Draw g, int mx, int my, float delta) {
        if (open == null) list(g, mx, my);
        else settings(g, mx, my, open);
    }

    /** The switch position of {@code m}; without animations it jumps. */
    private float knob(Module m) {
        float to = m.userEnabled() ? 1f : 0f, a = knob.getOrDefault(m, to);
        a = Theme.animations() && Math.abs(to - a) > 0.01f ? a + (to - a) * 0.3f : to;
        knob.put(m, a);
        return a;
    }

    private void list(Draw g, int mx, int my) {
        List<Module> mods = ModuleManager.all();
        listTop = by0;
        if (ModuleManager.vanilla()) {
            Ui.text(g, "Vanilla mode is on: the other modules stay off.", bx0, by0, Colors.TEXT3);
            listTop += 14;
        }
        boolean inList = my >= listTop && my < by1 && !moved;
        g.scissor(bx0, listTop, bx1 + 8, by1);
        for (int i = 0; i < mods.size(); i++) {
            Module m = mods.get(i);
            // A dragged row sits in the slot it would drop into; the rows it passed move aside.
            int slot = !moved ? i : i == drag ? dropAt
                    : i > drag && i <= dropAt ? i - 1 : i < drag && i >= dropAt ? i + 1 : i;
            int y = listTop + slot * ROW - (int) scroll;
            if (y + ROW < listTop || y > by1) continue;
            boolean hov = inList && Ui.in(mx, my, bx0, y, bx1, y + ROW - 2);
            Ui.roundBordered(g, bx0, y, bx1, y + ROW - 2, 6, moved && i == drag ? Colors.accent()
                    : hov ? Theme.cardBorderHover() : Theme.cardBorder(), Theme.card());
            for (int d = 0; d < 3; d++) g.fill(bx0 + 7, y + 7 + d * 3, bx0 + 11, y + 8 + d * 3, Colors.TEXT3);
            Ui.text(g, m.name(), bx0 + 18, y + 7, Colors.TEXT);
            Icons.centered(g, "chevron", bx1 - 42, y + 11, hov ? Colors.TEXT : Colors.TEXT3);
            // Vanilla mode holds a module off whatever its switch says, so such a switch is grey.
            Ui.toggle(g, bx1 - 28, y + 6, knob(m), m.enabled() ? Colors.accent() : Colors.TEXT3);
            if (inList) click(bx1 - 32, y, bx1, y + ROW - 2, m::toggle);
        }
        g.endScissor();
        by0 = listTop;
        scrollbar(g, mods.size() * ROW);
    }

    private void settings(Draw g, int mx, int my, Module m) {
        iconButton(g, mx, my, bx0, by0, "back", "All modules", false, () -> { open = null; scroll = 0; });
        Ui.text(g, m.name(), bx0 + 24, by0 + 5, Colors.TEXT);
        Ui.toggle(g, bx1 - 24, by0 + 4, knob(m), m.enabled() ? Colors.accent() : Colors.TEXT3);
        click(bx1 - 28, by0, bx1, by0 + 18, m::toggle);
        g.fill(bx0, by0 + 22, bx1, by0 + 23, Theme.line());
        int top = by0 + 28, y = top - (int) scroll;
        boolean inView = my >= top && my < by1;
        if (m.settings.isEmpty()) Ui.text(g, "Nothing to set here.", bx0 + 4, top + 4, Colors.TEXT3);
        g.scissor(bx0, top, bx1 + 8, by1);
        for (Setting<?> s : m.settings) {
            if (y + ROW > top && y < by1) setting(g, mx, my, s, y, inView);
            y += ROW;
        }
        g.endScissor();
        by0 = top;
        scrollbar(g, m.settings.size() * ROW);
    }

    /** One setting row: its name, and on the right the control for its kind. */
    private void setting(Draw g, int mx, int my, Setting<?> s, int y, boolean inView) {
        Ui.text(g, s.name, bx0 + 4, y + 7, Colors.TEXT2);
        int r = bx1 - 4, accent = Colors.accent();
        if (s instanceof BoolSetting b) {
            Ui.toggle(g, r - 20, y + 6, b.on() ? 1 : 0, accent);
            if (inView) click(r - 24, y, r, y + ROW - 2, () -> b.set(!b.on()));
        } else if (s instanceof ChoiceSetting c) {
            int n = c.options.length;
            int w = button(g, mx, my, r, y + 3, "›", Theme.fieldHover(), inView, () -> c.set((c.index() + 1) % n));
            Ui.centered(g, Ui.trim(c.display(), 86), r - w - 45, y + 7, Colors.TEXT);
            button(g, mx, my, r - w - 90, y + 3, "‹", Theme.fieldHover(), inView, () -> c.set((c.index() + n - 1) % n));
        } else if (s instanceof NumberSetting n) {
            int x0 = r - 120, kx = x0 + (int) Math.round((n.get() - n.min) / (n.max - n.min) * 120);
            Ui.round(g, x0, y + 9, r, y + 13, 2, Theme.track());
            Ui.round(g, x0, y + 9, kx, y + 13, 2, accent);
            Ui.round(g, kx - 4, y + 7, kx + 4, y + 15, 4, 0xFFF4F4F5);
            Ui.text(g, n.display(), x0 - 10 - Ui.w(n.display()), y + 7, Colors.TEXT);
            // The press that hit the track sets the value at once; dragging keeps setting it.
            if (inView) click(x0 - 4, y, r + 4, y + ROW - 2, () -> { sliding = n; sx0 = x0; sx1 = r; slide(pressX); });
        } else if (s instanceof ColorSetting c) {
            // Swatch 0 stands for "unset", which takes the launcher's accent.
            for (int i = 0; i < ColorSetting.PALETTE.length; i++) {
                int x = r - (ColorSetting.PALETTE.length - i) * 14 + 2, idx = i;
                if (c.get() == i) Ui.round(g, x - 1, y + 4, x + 13, y + 18, 4, 0xFFFFFFFF);
                Ui.round(g, x, y + 5, x + 12, y + 17, 3, i == 0 ? LauncherConfig.get().accent : ColorSetting.PALETTE[i]);
                if (i == 0 && Ui.in(mx, my, x, y + 5, x + 12, y + 17)) tooltip = "The launcher's accent";
                if (inView) click(x, y + 5, x + 12, y + 17, () -> c.set(idx));
            }
        }
    }

    private void slide(double x) {
        double k = Math.max(0, Math.min(1, (x - sx0) / (sx1 - sx0)));
        sliding.set(sliding.min + (sliding.max - sliding.min) * k);
    }

    /** A press on a module row outside its switch picks the row up. */
    @Override protected boolean onBodyClick(double mx, double my, int button) {
        if (open != null || button != 0 || !Ui.in(mx, my, bx0, listTop, bx1, by1)) return false;
        int i = (int) ((my - listTop + scroll) / ROW);
        if (i >= ModuleManager.all().size()) return false;
        drag = dropAt = i;
        moved = false;
        pressY = my;
        return true;
    }

    @Override public boolean method_25402(class_11909 ev, boolean dbl) {
        pressX = ev.comp_4798();
        return super.method_25402(ev, dbl);
    }

    @Override public boolean method_25403(class_11909 ev, double dx, double dy) {
        if (sliding != null) { slide(ev.comp_4798()); return true; }
        if (drag < 0) return super.method_25403(ev, dx, dy);
        // A row only moves after 4 px, so a plain click still opens its settings.
        moved |= Math.abs(ev.comp_4799() - pressY) > 4;
        int slot = (int) Math.floor((ev.comp_4799() - listTop + scroll) / ROW);
        dropAt = Math.max(0, Math.min(ModuleManager.all().size() - 1, slot));
        return true;
    }

    @Override public boolean method_25406(class_11909 ev) {
        sliding = null;
        if (drag < 0) return super.method_25406(ev);
        if (moved) selfTestDrop();
        else { open = ModuleManager.all().get(drag); scroll = 0; drag = -1; }
        return true;
    }

    /** Picks up row {@code from} and holds it over slot {@code to}, as a drag in progress. */
    public void selfTestDrag(int from, int to) {
        drag = from;
        dropAt = to;
        moved = true;
    }

    /** Drops the dragged row into its slot; the new order is the one Config saves. */
    public void selfTestDrop() {
        if (drag >= 0 && moved) {
            List<String> ids = ModuleManager.order();
            ids.add(dropAt, ids.remove(drag));
            ModuleManager.applyOrder(ids);
        }
        drag = -1;
        moved = false;
    }
}
