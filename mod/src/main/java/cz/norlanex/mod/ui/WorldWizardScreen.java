/*
 * Replaces a vanilla create-world screen with a three-step wizard that edits that screen's own
 * settings object. offer records a candidate only when the theme settings allow it, and
 * swapPending later swaps it in only if it is still the current screen. Name and seed are copied
 * into StringBuilders and edited through PanelScreen's text field; every other choice is written
 * straight into ui on click. apply pushes name and seed back before create or useVanilla hands
 * control to the vanilla screen. body redraws the tab strip, the current step's content and the
 * footer each frame, registering click regions as it draws, and step (0..2) decides which buffer
 * is the edited field.
 */
package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.NorlanexLog;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.mixin.CreateWorldInvoker;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.module.impl.ThemeModule;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_1267;
import net.minecraft.class_2588;
import net.minecraft.class_525;
import net.minecraft.class_8100;

/**
 * The world wizard (Create world) — shown in place of Minecraft's own create-world screen, into
 * whose live settings it writes your choices; Create creates the world through that screen.
 * Three tabs: <b>World</b> (name, game mode, difficulty, cheats), <b>Generation</b> (world type,
 * seed, structures, bonus chest) and <b>Advanced</b>, which opens Minecraft's own screen for
 * game rules, data packs, experiments and world type customization.
 *
 * <p>A vanilla screen is offered via {@link #offer} and swapped for the wizard in
 * {@link #swapPending} if it is still the current screen.
 */
public final class WorldWizardScreen extends PanelScreen {
    /** Screens that the user chose to open as vanilla — they are not taken over again. */
    private static final Set<class_525> VANILLA = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Holds at most one offered screen; a second offer before swapPending replaces the first.
     */
    private static class_525 pending;

    public static void offer(class_525 s) {
        ThemeModule t = ModuleManager.THEME;
        // Returns without recording anything when the theme module is missing, the wizard or menu
        // restyling is off, vanilla mode is on, or this exact screen was handed back through
        // useVanilla.
        if (t == null || !t.worldWizard() || !t.restyleMenus() || ModuleManager.vanilla()
                || VANILLA.contains(s)) return;
        pending = s;
    }

    public static void swapPending() {
        if (pending == null) return;
        class_525 s = pending;
        // Cleared before the check, so an offer is consumed once; if the user has already moved to
        // another screen, the offer is simply dropped.
        pending = null;
        if (Platform.screen() == s) Platform.setScreen(new WorldWizardScreen(s));
    }

    /**
     * Kept so that Cancel, create and useVanilla all go through the screen that was replaced.
     */
    private final class_525 vanilla;
    /** The same live object the vanilla screen uses — the tabs write into it directly. */
    private final class_8100 ui;

    /**
     * Edits stay in these buffers until apply writes them into ui.
     */
    private final StringBuilder name, seed;
    private int step;

    private WorldWizardScreen(class_525 s) {
        super("Create world", "world", null);
        vanilla = s;
        ui = s.method_48657();
        // Both buffers start from the values ui already holds.
        this.name = new StringBuilder(ui.method_48715());
        this.seed = new StringBuilder(ui.method_48725());
        // the name is the edited PanelScreen field from the start
        this.field = name;
        // Matches the limit go(0) sets for the name step.
        this.fieldMax = 32;
    }

    @Override protected int panelW() { return 440; }
    @Override protected int panelH() { return 290; }
    @Override protected boolean drawBackground(Draw g, int mx, int my, float dt) { return false; }
    /**
     * Cancel calls this, so closing is delegated to the vanilla screen rather than handled by the
     * wizard.
     */
    @Override public void method_25419() { vanilla.method_30297(); }

    // a click outside the panel does not close the wizard
    @Override protected boolean closeOnOutsideClick() { return false; }

    private void apply() {
        // A blank name becomes "New World"; otherwise it is trimmed, so "  My World " is written
        // as "My World". The trimmed seed may be empty, which the seed field's placeholder
        // presents as a random seed.
        ui.method_48710(name.toString().isBlank() ? "New World" : name.toString().trim());
        ui.method_48716(seed.toString().trim());
    }

    /** Writes the name and seed and opens Minecraft's own screen, which is then not taken over again. */
    private void useVanilla() {
        apply();
        // Registered before setScreen, so a later offer of this same screen returns early and it
        // stays vanilla.
        VANILLA.add(vanilla);
        Platform.setScreen(vanilla);
    }

    /** Creates the world through the vanilla screen; on failure opens that screen instead. */
    private void create() {
        apply();
        // Any Throwable, including a failed cast to the invoker, falls back to the vanilla screen
        // with the choices already applied.
        try {
            ((CreateWorldInvoker) vanilla).norlanex$onCreate();
        } catch (Throwable t) {
            NorlanexLog.warn("Create world failed, opening Minecraft's screen: " + t);
            useVanilla();
        }
    }

    /**
     * A negative step creates the world; any other value goes through go, which clamps it.
     */
    public void testStep(int s) {
        if (s < 0) create();
        else go(s);
    }

    private void go(int s) {
        // Clamped to 0..2, so go(5) lands on Advanced and go(-3) on World.
        step = Math.max(0, Math.min(2, s));
        // Advanced has no text field, so field is null there; World edits name (32 chars max) and
        // Generation edits seed (64).
        field = step == 0 ? name : step == 1 ? seed : null;
        fieldMax = step == 0 ? 32 : 64;
        // Focus and scroll are reset so every step opens unfocused and at the top.
        fieldFocused = false;
        scroll = 0;
    }

    /** Enter = the step's Next button; on the last one the world is created. */
    @Override protected void onSubmit(String text) {
        // Enter moves 0 → 1 → 2, and on step 2 it creates the world.
        if (step < 2) go(step + 1);
        else create();
    }

    @Override protected void body(Draw g, int mx, int my, float dt) {
        int accent = Colors.accent();
        String[] names = {"World", "Generation", "Advanced"};
        // The body width is split into three equal tabs; for a 420 px body each tab is 140 px
        // wide.
        int tw = (bx1 - bx0) / 3;
        for (int i = 0; i < 3; i++) {
            int tx = bx0 + i * tw, cx = tx + 12;
            boolean on = i == step, done = i < step;
            if (on) Ui.round(g, tx, by0 - 2, tx + Ui.w(names[i]) + 30, by0 + 16, 6, Colors.withAlpha(accent, 0x33));
            Ui.round(g, cx - 6, by0 + 1, cx + 6, by0 + 13, 6, on || done ? accent : 0xFF2A2A32);
            Ui.centered(g, String.valueOf(i + 1), cx, by0 + 3, 0xFFFFFFFF);
            Ui.text(g, names[i], cx + 10, by0 + 3, on ? Colors.TEXT : done ? Colors.TEXT2 : Colors.TEXT3);
            // The connector after a finished tab is drawn in the accent colour; the last tab has
            // none.
            if (i < 2) g.fill(cx + Ui.w(names[i]) + 20, by0 + 7, tx + tw - 4, by0 + 8, done ? accent : 0xFF2A2A32);
            int idx = i;
            // The whole tab is clickable, so any step can be reached directly, not only via Next.
            click(tx, by0 - 2, tx + tw - 6, by0 + 16, () -> go(idx));
        }
        int y = by0 + 22;
        switch (step) {
            case 0 -> world(g, mx, my, y, accent);
            case 1 -> generation(g, mx, my, y, accent);
            default -> advanced(g, mx, my, y);
        }
        // footer below the content: a separator across the whole panel, left Cancel +
        // "use vanilla screen", right the step navigation
        int fy = by1 - 16;
        // The separator spans the panel edges (px0..px1), while the links and buttons stay within
        // the body edges.
        g.fill(px0 + 1, fy - 8, px1 - 1, fy - 7, Theme.line());
        link(g, mx, my, bx0, fy + 4, "Cancel", this::method_25419);
        link(g, mx, my, bx0 + Ui.w("Cancel") + 14, fy + 4, "Use vanilla screen", this::useVanilla);
        int ex = bx1;
        // Buttons are placed right to left: each button's returned value plus a 4 px gap moves ex
        // left. Create is always shown; Next only before the last step and Back only after the
        // first, so step 0 shows Create and Next, and step 2 shows Create and Back.
        ex -= button(g, mx, my, ex, fy, "Create world", accent, true, this::create) + 4;
        // The lambda reads step when clicked, not when drawn.
        if (step < 2) ex -= button(g, mx, my, ex, fy, "Next", Theme.fieldHover(), true, () -> go(step + 1)) + 4;
        if (step > 0) button(g, mx, my, ex, fy, "Back", Theme.fieldHover(), true, () -> go(step - 1));
    }

    /** A plain footer link (not a pill) that brightens on hover. */
    private void link(Draw g, int mx, int my, int x, int y, String s, Runnable action) {
        // The hit box pads the text by 2 px on each side and runs from 3 px above to 11 px below
        // y, and the same box is registered for the click.
        boolean hov = Ui.in(mx, my, x - 2, y - 3, x + Ui.w(s) + 2, y + 11);
        Ui.text(g, s, x, y, hov ? Colors.TEXT : Colors.TEXT2);
        click(x - 2, y - 3, x + Ui.w(s) + 2, y + 11, action);
    }

    private static void heading(Draw g, String title, String hint, int x, int y) {
        Ui.text(g, title, x, y, Colors.TEXT);
        if (hint != null) Ui.text(g, hint, x + Ui.w(title) + 8, y, Colors.TEXT3);
    }

    private void world(Draw g, int mx, int my, int y, int accent) {
        Ui.text(g, "Name", bx0, y + 5, Colors.TEXT);
        // textField edits the current field, which is name on this step.
        textField(g, mx, my, bx0 + 64, y, bx1, "New World");
        y += 26;

        heading(g, "Game mode", null, bx0, y);
        y += 11;
        class_8100.class_4539[] modes = {class_8100.class_4539.field_20624, class_8100.class_4539.field_20625,
                class_8100.class_4539.field_20626};
        String[] mn = {"Survival", "Hardcore", "Creative"};
        String[] md = {"Gather, build, survive.", "One life, always Hard.", "Unlimited blocks, flying."};
        // Three cards with two 4 px gaps share the width, so (width − 8) / 3 each.
        int mw = (bx1 - bx0 - 8) / 3;
        for (int i = 0; i < 3; i++) {
            class_8100.class_4539 m = modes[i];
            int cx = bx0 + i * (mw + 4);
            card(g, mx, my, cx, y, cx + mw, y + 28, mn[i], md[i], ui.method_48721() == m, accent, () -> ui.method_48704(m));
        }
        y += 36;

        // In Hardcore the difficulty buttons get no hover or click, and unselected labels are
        // dimmed.
        boolean hardcore = ui.method_48723();
        Ui.text(g, "Difficulty", bx0, y + 4, Colors.TEXT);
        class_1267[] ds = {class_1267.field_5801, class_1267.field_5805, class_1267.field_5802, class_1267.field_5807};
        String[] dn = {"Peaceful", "Easy", "Normal", "Hard"};
        // The buttons start 64 px in, level with the name field; four buttons with three 4 px gaps
        // leave (width − 64 − 12) / 4 each.
        int dw = (bx1 - bx0 - 64 - 12) / 4;
        for (int i = 0; i < 4; i++) {
            int dx = bx0 + 64 + i * (dw + 4);
            boolean on = ui.method_48722() == ds[i];
            boolean hov = !hardcore && Ui.in(mx, my, dx, y, dx + dw, y + 16);
            Ui.roundBordered(g, dx, y, dx + dw, y + 16, 6, on ? accent : hov ? Theme.cardBorderHover() : Theme.cardBorder(), on ? Colors.withAlpha(accent, 0x33) : Theme.card());
            Ui.centered(g, dn[i], dx + dw / 2, y + 4, hardcore && !on ? Colors.TEXT3 : on ? Colors.TEXT : Colors.TEXT2);
            class_1267 dd = ds[i];
            if (!hardcore) click(dx, y, dx + dw, y + 16, () -> ui.method_48696(dd));
        }
        y += 24;
        // Disabled in Hardcore; when enabled, the action flips the value ui holds at click time.
        toggle(g, mx, my, bx0, y, "Allow cheats", hardcore ? "Off in Hardcore, which is always Hard" : "Commands like /gamemode and /tp", ui.method_48724(), !hardcore, () -> ui.method_48713(!ui.method_48724()));
    }

    private void generation(Draw g, int mx, int my, int y, int accent) {
        heading(g, "World type", "Shapes the terrain of the whole world.", bx0, y);
        y += 11;
        List<class_8100.class_8101> types = ui.method_48732();
        int cols = 3, cw = (bx1 - bx0 - 8) / cols, ch = 26;
        // At most six world types are shown, in a 3 × 2 grid; any further entries are not drawn.
        for (int i = 0; i < types.size() && i < 6; i++) {
            class_8100.class_8101 t = types.get(i);
            // Index i maps to column i % 3 and row i / 3, so i = 4 sits in column 1, row 1.
            int cx = bx0 + (i % cols) * (cw + 4), cy = y + (i / cols) * (ch + 4);
            String n = t.method_48737().getString();
            card(g, mx, my, cx, cy, cx + cw, cy + ch, n, describe(t), ui.method_48730().equals(t), accent, () -> ui.method_48705(t));
        }
        // The row count rounds up: four types give (4 + 2) / 3 = 2 rows, so y advances 2 × 30 + 4
        // = 64; with no types only the 4 px gap is added.
        y += ((Math.min(6, types.size()) + cols - 1) / cols) * (ch + 4) + 4;

        Ui.text(g, "Seed", bx0, y + 5, Colors.TEXT);
        textField(g, mx, my, bx0 + 64, y, bx1, "Empty = random seed");
        y += 26;

        // The two toggles share the row, the second starting at the body's midpoint.
        int half = (bx1 - bx0) / 2;
        toggle(g, mx, my, bx0, y, "Structures", "Villages, temples…", ui.method_48726(), true, () -> ui.method_48717(!ui.method_48726()));
        toggle(g, mx, my, bx0 + half, y, "Bonus chest", "A chest of starter items", ui.method_48727(), true, () -> ui.method_48720(!ui.method_48727()));
    }

    private static String describe(class_8100.class_8101 t) {
        // The key is read only when the name's content is a class_2588; any other content yields
        // an empty key, which matches no case.
        String k = t.method_48737().method_10851() instanceof class_2588 c ? c.method_11022() : "";
        return switch (k) {
            case "generator.minecraft.normal" -> "Hills, oceans and caves.";
            case "generator.minecraft.flat" -> "Flat layers of blocks.";
            case "generator.minecraft.large_biomes" -> "Much bigger biomes.";
            case "generator.minecraft.amplified" -> "Huge mountains. Needs a strong PC.";
            case "generator.minecraft.single_biome_surface" -> "One biome everywhere.";
            // An empty description makes card skip the subtitle line.
            default -> "";
        };
    }

    private void advanced(Draw g, int mx, int my, int y) {
        heading(g, "More options", "Open Minecraft's own screen with your choices", bx0, y);
        y += 12;
        String[][] rows = {
                {"Game rules", "Keep inventory, daylight cycle, mob griefing…"},
                {"Data packs", "Add or remove data packs for this world."},
                {"Experiments", "Upcoming features you can try early."}
        };
        // Each row is 24 px tall with a 3 px gap, and every Open button calls useVanilla, so all
        // rows lead to the same vanilla screen.
        for (String[] r : rows) {
            row(g, mx, my, y, r[0], r[1]);
            y += 27;
        }
        // The customize row appears only when method_48731 is non-null, and it is titled with the
        // selected type's name.
        if (ui.method_48731() != null) {
            row(g, mx, my, y, "Customize " + ui.method_48730().method_48737().getString(), "Layers, biome…");
            y += 27;
        }
    }

    private void row(Draw g, int mx, int my, int y, String title, String sub) {
        Ui.roundBordered(g, bx0, y, bx1, y + 24, 6, Theme.cardBorder(), Theme.card());
        Ui.text(g, title, bx0 + 8, y + 3, Colors.TEXT);
        // The subtitle is trimmed to leave 60 px for the Open button.
        Ui.text(g, Ui.trim(sub, bx1 - bx0 - 60), bx0 + 8, y + 13, Colors.TEXT3);
        button(g, mx, my, bx1 - 4, y + 4, "Open", Theme.fieldHover(), true, this::useVanilla);
    }

    /** A selectable card: rounded, accent border when active, optional subtitle. */
    private void card(Draw g, int mx, int my, int x0, int y0, int x1, int y1, String title, String sub, boolean on, int accent, Runnable action) {
        boolean hov = Ui.in(mx, my, x0, y0, x1, y1);
        Ui.roundBordered(g, x0, y0, x1, y1, 6, on ? accent : hov ? Theme.cardBorderHover() : Theme.cardBorder(), on ? Colors.withAlpha(accent, 0x2A) : Theme.card());
        // The title leaves 18 px free on the right for the active-card dot.
        Ui.text(g, Ui.trim(title, x1 - x0 - 18), x0 + 7, y0 + 4, Colors.TEXT);
        if (!sub.isEmpty()) Ui.text(g, Ui.trim(sub, x1 - x0 - 12), x0 + 7, y0 + 14, on ? Colors.TEXT2 : Colors.TEXT3);
        if (on) Ui.round(g, x1 - 10, y0 + 5, x1 - 5, y0 + 10, 2, accent);
        click(x0, y0, x1, y1, action);
    }

    /**
     * Unlike Ui.toggle this switch is not animated: the knob jumps between x + 2 (off) and x + 12
     * (on). The hit area covers the switch and the wider of the two labels and is 20 px tall; a
     * disabled toggle registers no click.
     */
    private void toggle(Draw g, int mx, int my, int x, int y, String label, String sub, boolean on, boolean enabled, Runnable action) {
        int accent = Colors.accent();
        Ui.round(g, x, y + 2, x + 22, y + 14, 6, !enabled ? 0xFF2A2A32 : on ? accent : 0xFF3A3A44);
        int kx = on ? x + 12 : x + 2;
        Ui.round(g, kx, y + 4, kx + 8, y + 12, 4, enabled ? 0xFFFFFFFF : 0xFF6C6A74);
        Ui.text(g, label, x + 28, y, enabled ? Colors.TEXT : Colors.TEXT3);
        Ui.text(g, sub, x + 28, y + 10, Colors.TEXT3);
        if (enabled) click(x, y, x + 28 + Math.max(Ui.w(label), Ui.w(sub)), y + 20, action);
    }
}
