/*
 * Lets the player move and resize the enabled HUD modules over a dimmed backdrop, and apply quick
 * preset layouts. A left press on a module starts a drag that remembers where it was grabbed. Each
 * drag event works out a pixel position and snaps it to screen or module edges unless Shift is
 * held. It then clamps the position to the screen and stores it in the module as fractions of the
 * screen size. Release clears the drag and guide state. presetButtons() is rebuilt with the same y
 * in both draw and click handling, so hit tests match the drawn buttons. Closing saves the config
 * and returns to the parent screen.
 */
package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.JScreen;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Config;
import cz.norlanex.mod.hud.HudPresets;
import cz.norlanex.mod.hud.HudRenderer;
import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Drag the enabled HUD modules anywhere on screen. Positions are stored as fractions,
 * so the layout survives resolution changes. Right-click a module for its settings.
 */
public class HudEditorScreen extends JScreen {
    private final class_437 parent;
    /**
     * The module under drag, non-null from press to release. While it is set it also stays
     * highlighted regardless of the cursor.
     */
    private HudModule dragging;
    /**
     * Cursor offset from the module's top-left at press time. Subtracting it during drag keeps the
     * module from jumping to the cursor.
     */
    private double grabX, grabY;
    /**
     * Pixel x/y of the snap guide currently drawn, or -1 when there is none.
     */
    private int guideX = -1, guideY = -1;
    /**
     * Snap distance in pixels. snap() starts with best = SNAP + 1, so only lines within 4 px are
     * accepted.
     */
    private static final int SNAP = 4;

    public HudEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Norlanex HUD"));
        this.parent = parent;
    }

    @Override public boolean method_25421() { return false; }

    /**
     * Positions changed by dragging are persisted only here, by Config.save(), before returning to
     * the parent.
     */
    @Override public void method_25419() { Config.save(); Platform.setScreen(parent); }

    @Override protected boolean drawBackground(Draw g, int mx, int my, float d) {
        g.fill(0, 0, field_22789, field_22790, 0x40000000);
        return true;
    }

    /**
     * Rebuilt on every call from ModuleManager.all(), keeping only enabled HudModules in manager
     * order. A module that is disabled mid-edit drops out at once.
     */
    private List<HudModule> modules() {
        List<HudModule> out = new ArrayList<>();
        for (cz.norlanex.mod.module.Module m : ModuleManager.all())
            if (m instanceof HudModule h && h.enabled()) out.add(h);
        return out;
    }

    /**
     * Scans from the end of the list, so where bounds overlap, the module drawn last (on top) is
     * picked. The bounds are {x, y, width, height}.
     */
    private HudModule at(double mx, double my) {
        List<HudModule> list = modules();
        for (int i = list.size() - 1; i >= 0; i--) {
            int[] b = HudRenderer.bounds(list.get(i), field_22789, field_22790);
            if (Ui.in(mx, my, b[0], b[1], b[0] + b[2], b[1] + b[3])) return list.get(i);
        }
        return null;
    }

    @Override protected void draw(Draw g, int mx, int my, float delta) {
        int accent = Colors.accent();
        // Centre guide lines.
        g.fill(field_22789 / 2, 0, field_22789 / 2 + 1, field_22790, 0x18FFFFFF);
        g.fill(0, field_22790 / 2, field_22789, field_22790 / 2 + 1, 0x18FFFFFF);
        if (dragging != null) {
            if (guideX >= 0) g.fill(guideX, 0, guideX + 1, field_22790, accent);
            if (guideY >= 0) g.fill(0, guideY, field_22789, guideY + 1, accent);
        }
        var hover = dragging != null ? dragging : at(mx, my);
        for (var h : modules()) {
            HudRenderer.draw(g, h, true);
            int[] b = HudRenderer.bounds(h, field_22789, field_22790);
            int c = (h == hover) ? accent : 0x60FFFFFF;
            Ui.outline(g, b[0] - 1, b[1] - 1, b[0] + b[2] + 1, b[1] + b[3] + 1, c);
            if (h == hover) {
                String label = h.name() + "  " + h.scale.display();
                // The label goes above the box when there is room (top > 12), otherwise below it.
                int ly = b[1] > 12 ? b[1] - 11 : b[1] + b[3] + 3;
                g.text(label, b[0], ly, accent, true);
            }
        }
        String[] help = {"Drag to move · scroll = size · right click = settings",
                         "Shift = no snapping · Ctrl+R = reset · Esc = back"};
        // Panel width is the wider of the help lines plus 12 and the preset row plus 16. The
        // preset list always contains Reset, so its first and last elements exist.
        int w = Math.max(Ui.w(help[0]), Ui.w(help[1])) + 12;
        // This y must match the one in method_25402, or the clicks would miss the drawn preset
        // buttons.
        int hy = field_22790 / 2 + 14;
        List<PresetButton> presets = presetButtons(hy + 42);
        w = Math.max(w, presets.get(presets.size() - 1).x1 - presets.get(0).x0 + 16);
        Ui.rect(g, (field_22789 - w) / 2, hy, (field_22789 + w) / 2, hy + 64, Colors.BG);
        Ui.centered(g, help[0], field_22789 / 2, hy + 4, Colors.TEXT2);
        Ui.centered(g, help[1], field_22789 / 2, hy + 14, Colors.TEXT3);
        Ui.centered(g, "Quick layout", field_22789 / 2, hy + 30, Colors.TEXT2);
        for (PresetButton b : presets) {
            boolean hov = Ui.in(mx, my, b.x0, b.y0, b.x1, b.y1);
            Ui.rect(g, b.x0, b.y0, b.x1, b.y1, hov ? accent : 0xFF24242B);
            Ui.centered(g, b.label, (b.x0 + b.x1) / 2, b.y0 + 4, hov ? 0xFFFFFFFF : Colors.TEXT2);
        }
        if (modules().isEmpty())
            Ui.centered(g, "No HUD modules are enabled.", field_22789 / 2, field_22790 / 2 - 4, Colors.TEXT);
    }

    private record PresetButton(String label, int x0, int y0, int x1, int y1, Runnable action) {}

    /**
     * Lays the buttons out centred in one row. Each is its label width plus 14, with 4-px gaps.
     * For labels 30 and 20 px wide, total = 44 + 34 + 4 = 82, starting at (width − 82) / 2.
     */
    private List<PresetButton> presetButtons(int y) {
        List<PresetButton> out = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (HudPresets.Preset p : HudPresets.ALL) labels.add(p.label());
        labels.add("Reset");
        int total = 0;
        for (String l : labels) total += Ui.w(l) + 14;
        total += (labels.size() - 1) * 4;
        int x = (field_22789 - total) / 2;
        for (int i = 0; i < labels.size(); i++) {
            int w = Ui.w(labels.get(i)) + 14;
            // Indices below HudPresets.ALL.length map to the preset of the same index; the
            // appended last entry runs resetLayout.
            Runnable action = i < HudPresets.ALL.length
                    ? applyPreset(HudPresets.ALL[i])
                    : HudPresets::resetLayout;
            out.add(new PresetButton(labels.get(i), x, y, x + w, y + 16, action));
            x += w + 4;
        }
        return out;
    }

    private static Runnable applyPreset(HudPresets.Preset p) {
        return () -> HudPresets.apply(p);
    }

    /**
     * Preset buttons are tested before modules, so they take the click even when a module lies
     * under them.
     */
    @Override public boolean method_25402(class_11909 ev, boolean dbl) {
        int hy = field_22790 / 2 + 14;
        for (PresetButton b : presetButtons(hy + 42))
            if (Ui.in(ev.comp_4798(), ev.comp_4799(), b.x0, b.y0, b.x1, b.y1)) {
                b.action.run(); Platform.clickSound(); return true;
            }
        return mouseClickedModules(ev, dbl);
    }

    private boolean mouseClickedModules(class_11909 ev, boolean dbl) {
        var h = at(ev.comp_4798(), ev.comp_4799());
        if (h == null) return super.method_25402(ev, dbl);
        // Mouse button 1 opens MenuScreen for the module, with this screen as parent, instead of
        // starting a drag.
        if (ev.method_74245() == 1) { Platform.setScreen(new MenuScreen(this, h)); return true; }
        int[] b = HudRenderer.bounds(h, field_22789, field_22790);
        dragging = h;
        grabX = ev.comp_4798() - b[0];
        grabY = ev.comp_4799() - b[1];
        return true;
    }

    @Override public boolean method_25403(class_11909 ev, double dx, double dy) {
        if (dragging == null) return super.method_25403(ev, dx, dy);
        int[] b = HudRenderer.bounds(dragging, field_22789, field_22790);
        int w = b[2], h = b[3];
        int x = (int) Math.round(ev.comp_4798() - grabX);
        int y = (int) Math.round(ev.comp_4799() - grabY);
        guideX = -1; guideY = -1;
        // Candidate lines are the screen's left edge, centre and right edge, plus every other
        // enabled module's left and right edges; y gets the same from heights.
        List<Integer> xs = new ArrayList<>(List.of(0, field_22789 / 2, field_22789));
        List<Integer> ys = new ArrayList<>(List.of(0, field_22790 / 2, field_22790));
        for (HudModule o : modules()) {
            if (o == dragging) continue;
            int[] ob = HudRenderer.bounds(o, field_22789, field_22790);
            xs.add(ob[0]); xs.add(ob[0] + ob[2]);
            ys.add(ob[1]); ys.add(ob[1] + ob[3]);
        }
        if (!ev.method_74239()) { // shift disables snapping
            int[] sx = snap(x, w, xs); x = sx[0]; guideX = sx[1];
            int[] sy = snap(y, h, ys); y = sy[0]; guideY = sy[1];
        }
        // Clamping comes after snapping, so the module always ends fully on screen even if a snap
        // line would push it past an edge.
        x = Math.max(0, Math.min(field_22789 - w, x));
        y = Math.max(0, Math.min(field_22790 - h, y));
        // Stored as fractions of the screen size. For example, x = 480 on a 1920-wide screen gives
        // 0.25, which puts the module at 320 when the width is 1280.
        dragging.x = (float) x / field_22789;
        dragging.y = (float) y / field_22790;
        return true;
    }

    /** Snaps the start, centre or end of a span onto the nearest line; returns {snapped pos, guide or -1}. */
    private static int[] snap(int pos, int size, List<Integer> lines) {
        int best = SNAP + 1, out = pos, guide = -1;
        for (int line : lines) {
            for (int off : new int[]{0, size / 2, size}) {
                int d = Math.abs((pos + off) - line);
                if (d < best) { best = d; out = line - off; guide = line; }
            }
        }
        return new int[]{out, guide};
    }

    @Override public boolean method_25406(class_11909 ev) {
        // Clearing the guides here stops stale lines from being drawn on the next drag.
        dragging = null; guideY = -1; guideX = -1;
        return super.method_25406(ev);
    }

    public boolean method_25401(double mx, double my, double sx, double sy) {
        var h = at(mx, my);
        // Returns false when no module is under the cursor or the scroll has no vertical part,
        // leaving the event unhandled.
        if (h == null || sy == 0) return false;
        // Each vertical scroll event changes scale by exactly 0.1, however large sy is.
        h.scale.set(h.scale.get() + (sy > 0 ? 0.1 : -0.1));
        return true;
    }

    @Override public boolean method_25404(class_11908 ev) {
        // R with the modifier checked by method_74240 resets the layout of every HudModule,
        // including disabled ones, and consumes the key.
        if (ev.comp_4795() == org.lwjgl.glfw.GLFW.GLFW_KEY_R && ev.method_74240()) {
            for (cz.norlanex.mod.module.Module m : ModuleManager.all())
                if (m instanceof HudModule h) h.resetLayout();
            return true;
        }
        return super.method_25404(ev);
    }
}
