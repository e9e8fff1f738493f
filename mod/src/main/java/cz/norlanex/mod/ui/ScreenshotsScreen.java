/*
 * Shows screenshots in three modes: a grid filtered by the All or Favorites tab, a single-image
 * viewer with favourite, edit, copy, send and delete actions, and an editor that changes a
 * BufferedImage copy of one shot. The shown list and index pick the current shot for both the grid
 * and the viewer, while editing remembers which shot the editor opened so saveCopy can name its
 * output. Each edit pushes an undo snapshot, changes work in place or replaces it, then calls
 * reupload, which encodes a preview in the background and swaps the texture through the
 * class_310.method_1551() executor. openEditor loads the file off-thread before the mode becomes
 * EDIT, and leaveEditor drops the image, the undo stack and the texture.
 */
package cz.norlanex.mod.ui;

import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.KeyCodes;
import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.NorlanexLog;
import cz.norlanex.mod.core.Shots;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.social.Bridge;
import cz.norlanex.mod.social.SocialFeed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_437;

// ============================================================================
//  Screenshots — a simple in-game image editor.
//  Gallery (all / favourites) -> viewer -> a proper editor: CROP by dragging,
//  DRAW with the mouse, TEXT you type, and FILTERS that apply instantly.
//  Everything works on a native image and only the editor's on-screen preview
//  is a GPU texture.
// ============================================================================
public class ScreenshotsScreen extends PanelScreen {

    /**
     * Picks which body method draws and which input handlers act; the close handler steps back one
     * mode at a time, from EDIT to VIEW to GALLERY.
     */
    private enum Mode { GALLERY, VIEW, EDIT }
    /**
     * Only CROP, DRAW and TEXT react to a press on the picture; FILTER works only through its row
     * of buttons.
     */
    private enum Tool { CROP, DRAW, TEXT, FILTER }

    /**
     * Packed ARGB values with full alpha, used as-is for the on-screen preview and through new
     * Color(c, true) when painting into the image.
     */
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFF111111, 0xFFEF4444, 0xFFF59E0B, 0xFF22C55E, 0xFF3B82F6, 0xFFA855F7 };
    /**
     * Each label is also matched as a string in filter(), so a label with no matching case still
     * pushes an undo step but leaves the pixels unchanged.
     */
    private static final String[] FILTERS = { "Mono", "Warm", "Cool", "Vivid", "Vignette" };
    /**
     * Turns Shot.time() milliseconds into the hover strip text in the grid and the date in the
     * viewer's info line.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("d MMM yyyy, HH:mm");

    private Mode mode = Mode.GALLERY;

    // ---- Gallery ----
    private List<Shots.Shot> all = Shots.list();
    /**
     * The list that the grid, the viewer and index all address: the same list as all on the first
     * tab, a filtered copy on Favorites, rebuilt by refresh().
     */
    private List<Shots.Shot> shown = all;
    /**
     * Position in shown of the viewed shot; refresh() clamps it and current() clamps it again when
     * reading.
     */
    private int index = 0;
    /**
     * The first trash click only arms this flag and the second deletes; arrows and arrow keys
     * reset it.
     */
    private boolean confirmDelete = false;
    private boolean friendPicker = false;
    /**
     * Set by fit() on every frame; drawing and the screen-to-image mapping in imgX/imgY both read
     * it, so mouse handling uses the rectangle from the last drawn frame.
     */
    private int ix, iy, iw, ih;     // image draw rect

    // ---- Editor ----
    private Tool tool = Tool.DRAW;
    private int color = PALETTE[2];
    private BufferedImage work;        // the document being edited
    /**
     * Kept apart from current() so a save still names the file after the opened shot if the list
     * changes meanwhile.
     */
    private Shots.Shot editing;        // the shot it came from
    private Tex workTex;               // its preview
    private boolean uploading, uploadAgain;
    /**
     * Full copies of earlier images, newest at the head; pushUndo caps it at ten.
     */
    private final Deque<BufferedImage> undo = new ArrayDeque<>();
    /**
     * Screen-space {x, y} points of the drag in progress, converted to image pixels only on
     * release.
     */
    private final List<int[]> stroke = new ArrayList<>();
    private boolean dragging;
    private int dragX0, dragY0, dragX1, dragY1;   // screen coords
    /**
     * A negative textX means no text placement is pending.
     */
    private int textX = -1, textY = -1;

    public ScreenshotsScreen(class_437 parent) {
        super("Screenshots", "camera", parent);
        // Tab index 1 is Favorites, which refresh(), gallery() and the favourite toggle test for.
        this.tabs = new String[] { "All", "Favorites" };
    }

    @Override protected int panelW() { return 680; }
    @Override protected int panelH() { return 400; }

    @Override protected void onTab(int t) { refresh(); }

    /**
     * Re-reads the list and clamps index; with index 5 and three favourites it becomes 2, and with
     * an empty list min gives -1 and max lifts it to 0.
     */
    private void refresh() {
        all = Shots.list();
        shown = tab == 1 ? all.stream().filter(Shots::favorite).toList() : all;
        index = Math.max(0, Math.min(index, shown.size() - 1));
    }

    /**
     * Returns null only when shown is empty, which makes the viewer fall back to the gallery.
     */
    private Shots.Shot current() {
        return shown.isEmpty() ? null : shown.get(Math.max(0, Math.min(index, shown.size() - 1)));
    }

    // ---- Close: leaving the editor keeps you inside ----
    @Override public void method_25419() {
        // Each level steps back one mode, so the editor returns to the viewer and the viewer to
        // the grid; only from the gallery does the call reach super.
        if (mode == Mode.EDIT) { leaveEditor(); }
        else if (mode == Mode.VIEW) { mode = Mode.GALLERY; friendPicker = false; }
        else super.method_25419();
    }

    /**
     * Frees the preview texture before the screen goes away so it does not outlive the screen.
     */
    @Override public void method_25432() {
        if (workTex != null) workTex.free();
        workTex = null;
        super.method_25432();
    }

    // =====================================================================
    //  Header
    // =====================================================================
    @Override
    protected int headerButtons(Draw g, int mx, int my, int right) {
        // Adds the folder button only in the gallery and only when Bridge is available;
        // subtracting its width plus a 4-pixel gap gives the right edge left over for later header
        // buttons.
        if (mode == Mode.GALLERY) {
            if (!Bridge.available()) return right;
            int w = button(g, mx, my, right, py0 + 7, "Open folder", Theme.fieldHover(), true,
                    ScreenshotsScreen::openFolder);
            return right - w - 4;
        }
        return right;
    }

    @Override
    protected void body(Draw g, int mx, int my, float delta) {
        switch (mode) {
            case GALLERY -> gallery(g, mx, my);
            case VIEW -> viewer(g, mx, my);
            case EDIT -> editor(g, mx, my);
        }
    }

    // ---- Gallery ----
    private void gallery(Draw g, int mx, int my) {
        if (shown.isEmpty()) {
            String s = tab == 1 ? "No favourites yet — open a screenshot and press the star."
                    : "No screenshots yet. Press F2 in game to take one.";
            Ui.centered(g, s, (bx0 + bx1) / 2, (by0 + by1) / 2, Colors.TEXT2);
            return;
        }
        // At least two columns; with a 640-pixel body: cols = 4, cw = (640 - 18) / 4 = 155, ch =
        // 155 * 9 / 16 = 87.
        int cols = Math.max(2, (bx1 - bx0) / 160);
        int gap = 6;
        int cw = (bx1 - bx0 - gap * (cols - 1)) / cols;
        int ch = cw * 9 / 16;
        g.scissor(bx0, by0, bx1 + 8, by1);
        for (int i = 0; i < shown.size(); i++) {
            int cx = i % cols, cy = i / cols;
            int x = bx0 + cx * (cw + gap);
            // Row y moves up by the scroll offset, so rows above the viewport get negative offsets
            // and are skipped below.
            int y = by0 + cy * (ch + gap) - (int) scroll;
            // Skips cards that lie fully above or below the body, so only visible cards are drawn
            // or made clickable.
            if (y + ch < by0 || y > by1) continue;
            Shots.Shot s = shown.get(i);
            // Hover also needs the pointer inside the body vertically, so a card partly scrolled
            // past the edge cannot be clicked outside the visible area.
            boolean hv = Ui.in(mx, my, x, y, x + cw, y + ch) && my >= by0 && my < by1;
            Ui.round(g, x, y, x + cw, y + ch, 6, Theme.card());
            Tex t = Shots.thumb(s);
            if (t != null) {
                // Crops the source to a centred 16:9 band; a 320x240 thumbnail gives band height
                // 320 * 9 / 16 = 180 and source y (240 - 180) / 2 = 30.
                g.image(t, x, y, cw, ch, 0, Math.max(0, (t.height - t.width * 9 / 16) / 2),
                        t.width, Math.min(t.height, t.width * 9 / 16));
            } else {
                Ui.centered(g, "…", x + cw / 2, y + ch / 2 - 4, Colors.TEXT3);
            }
            if (hv) {
                Ui.outline(g, x, y, x + cw, y + ch, Colors.accent());
                g.fill(x, y + ch - 14, x + cw, y + ch, 0xB0000000);
                Ui.text(g, DATE.format(new Date(s.time())), x + 4, y + ch - 11, Colors.TEXT);
                // A final copy of i, because the lambda cannot capture the loop variable.
                int idx = i;
                click(x, y, x + cw, y + ch, () -> openView(idx));
            }
            if (Shots.favorite(s)) Icons.draw(g, "star", x + cw - 15, y + 3, 0xFFFACC15, 1);
        }
        g.endScissor();
        // Content height is whole rows times row pitch; 10 shots in 4 columns make (10 + 3) / 4 =
        // 3 rows of 93 pixels, 279 in all.
        scrollbar(g, (shown.size() + cols - 1) / cols * (ch + gap));
    }

    /** Open directly on a file. */
    public static ScreenshotsScreen on(Path file, boolean edit, class_437 parent) {
        // Searches the freshly listed shots; if the path is not found, the screen stays on the
        // gallery.
        ScreenshotsScreen s = new ScreenshotsScreen(parent);
        for (int i = 0; i < s.shown.size(); i++) {
            if (s.shown.get(i).path().equals(file)) {
                s.openView(i);
                // The viewer is set first, because openEditor loads in the background and only
                // switches to EDIT once the image is read.
                if (edit) s.openEditor(s.shown.get(i));
                break;
            }
        }
        return s;
    }

    private void openView(int i) { index = i; mode = Mode.VIEW; confirmDelete = false; friendPicker = false; }

    /** Fit a w x h image inside the body, reserving a toolbar strip at the bottom. */
    private void fit(int w, int h, int toolbar) {
        int aw = bx1 - bx0, ah = by1 - by0 - toolbar;
        float k = Math.min((float) aw / w, (float) ah / h);
        iw = Math.max(1, (int) (w * k));
        ih = Math.max(1, (int) (h * k));
        ix = bx0 + (aw - iw) / 2;
        iy = by0 + (ah - ih) / 2;
    }

    // ---- Viewer ----
    private void viewer(Draw g, int mx, int my) {
        Shots.Shot s = current();
        if (s == null) { mode = Mode.GALLERY; return; }
        Tex t = Shots.full(s);
        // Falls back to the thumbnail and, failing both, to a loading text; fit() runs only when a
        // texture exists.
        if (t == null) t = Shots.thumb(s);   // show the thumbnail while the full loads
        if (t != null) { fit(t.width, t.height, 26); g.image(t, ix, iy, iw, ih, -1); }
        else Ui.centered(g, "Loading…", (bx0 + bx1) / 2, (by0 + by1) / 2, Colors.TEXT3);
        // Each arrow is drawn only when a neighbour exists, so index stays inside shown.
        if (index > 0) arrow(g, mx, my, bx0, "<", () -> index--);
        if (index < shown.size() - 1) arrow(g, mx, my, bx1 - 18, ">", () -> index++);
        // Toolbar
        int y = by1 - 18, x = bx0;
        x += iconButton(g, mx, my, x, y, "star", Shots.favorite(s) ? "Remove from favourites" : "Add to favourites",
                Shots.favorite(s), () -> { Shots.toggleFavorite(s); if (tab == 1) refresh(); }) + 4;
        x += iconButton(g, mx, my, x, y, "pencil", "Edit", false, () -> openEditor(s)) + 4;
        if (Bridge.available()) {
            x += iconButton(g, mx, my, x, y, "copy", "Copy image (paste it into Discord)", false, () -> copy(s)) + 4;
            x += iconButton(g, mx, my, x, y, "send", "Send to a friend", friendPicker,
                    () -> friendPicker = !friendPicker) + 4;
        }
        // Two-step delete: the first click arms confirmDelete and returns, the second deletes and
        // disarms.
        iconButton(g, mx, my, x, y, "trash", confirmDelete ? "Click again to delete" : "Delete", confirmDelete, () -> {
            if (!confirmDelete) { confirmDelete = true; return; }
            Shots.delete(s); refresh(); confirmDelete = false;
            // refresh() has already clamped index to a remaining shot; an empty list sends the
            // user back to the grid.
            if (shown.isEmpty()) mode = Mode.GALLERY;
        });
        String info = (index + 1) + " / " + shown.size() + "  ·  " + DATE.format(new Date(s.time()));
        Ui.text(g, info, bx1 - Ui.w(info), y + 5, Colors.TEXT3);
        // Drawn after the toolbar so the picker lies over it, with its bottom edge just above the
        // buttons.
        if (friendPicker) friends(g, mx, my, s, bx0 + 66, y - 4);
    }

    private void arrow(Draw g, int mx, int my, int x, String label, Runnable r) {
        // Centres the 20-pixel arrow vertically in the area above the 26-pixel toolbar.
        int y = (by0 + by1 - 26) / 2 - 10;
        boolean hv = Ui.in(mx, my, x, y, x + 18, y + 20);
        Ui.round(g, x, y, x + 18, y + 20, 6, hv ? 0xCC26262F : 0x99121219);
        Ui.centered(g, label, x + 9, y + 6, Colors.TEXT);
        click(x, y, x + 18, y + 20, () -> { r.run(); confirmDelete = false; });
    }

    private void friends(Draw g, int mx, int my, Shots.Shot s, int x, int bottom) {
        List<SocialFeed.Friend> list = SocialFeed.friends().stream().limit(8).toList();
        // Rows are 16 pixels plus 8 of padding, with at least one row for the empty message: 3
        // friends give 56 and none give 24.
        int w = 150, h = Math.max(1, list.size()) * 16 + 8, y0 = bottom - h;
        Ui.roundBordered(g, x, y0, x + w, bottom, 6, Theme.border(), Theme.card() | 0xFF000000);
        if (list.isEmpty()) { Ui.text(g, "No friends yet", x + 8, y0 + 8, Colors.TEXT3); return; }
        int y = y0 + 4;
        for (SocialFeed.Friend f : list) {
            boolean hv = Ui.in(mx, my, x + 2, y, x + w - 2, y + 16);
            if (hv) Ui.round(g, x + 2, y, x + w - 2, y + 16, 4, Theme.fieldHover());
            Ui.round(g, x + 7, y + 6, x + 11, y + 10, 2, f.online() ? 0xFF22C55E : 0xFF55555E);
            Ui.text(g, Ui.trim(f.name(), w - 24), x + 15, y + 4, Colors.TEXT);
            click(x + 2, y, x + w - 2, y + 16, () -> send(s, f));
            y += 16;
        }
    }

    // =====================================================================
    //  Editor
    // =====================================================================
    private void openEditor(Shots.Shot s) {
        // The file is read and converted to ARGB off-thread; all editor fields are set together
        // inside the execute callback, so drawing never sees EDIT without an image.
        say("Opening the editor…");
        Shots.async(() -> {
            try {
                BufferedImage img = Shots.toArgb(ImageIO.read(s.path().toFile()));
                class_310.method_1551().execute(() -> {
                    work = img; editing = s; undo.clear(); mode = Mode.EDIT; tool = Tool.DRAW;
                    textX = -1; say(""); reupload();
                });
            } catch (Exception e) { say("Couldn't open: " + e.getMessage()); }
        });
    }

    /**
     * Goes back to the viewer rather than the grid and releases the image, undo copies and preview
     * texture.
     */
    private void leaveEditor() {
        mode = Mode.VIEW;
        work = null; undo.clear();
        if (workTex != null) workTex.free();
        workTex = null;
    }

    private void pushUndo() {
        // A full copy is needed because drawing, text and filters change work in place, so keeping
        // a reference would save the edited pixels.
        BufferedImage copy = new BufferedImage(work.getWidth(), work.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(work, 0, 0, null);
        g.dispose();
        undo.push(copy);
        while (undo.size() > 10) undo.removeLast();
    }

    /** Rebuild the preview texture from the work image (downscaled). */
    private void reupload() {
        // Only one upload runs at a time; a call made while one is pending asks for one more
        // when it is done, so the preview ends on the latest edit.
        if (work == null) return;
        if (uploading) { uploadAgain = true; return; }
        uploading = true;
        // Shots.scale is called before going async, and each later edit triggers its own reupload.
        BufferedImage snap = Shots.scale(work, 1600);
        Shots.async(() -> {
            try {
                byte[] png = Shots.encode(snap);
                class_310.method_1551().execute(() -> {
                    // Cleared first so the follow-up reupload below can start instead of only
                    // setting uploadAgain again.
                    uploading = false;
                    try {
                        if (workTex != null) workTex.free();
                        workTex = Tex.fromPng(png);
                    } catch (Exception e) { NorlanexLog.warn("Editor preview failed: " + e); }
                    if (uploadAgain) { uploadAgain = false; reupload(); }
                });
            } catch (Exception e) { uploading = false; }
        });
    }

    private void editor(Draw g, int mx, int my) {
        if (work == null) return;
        // Reserves 48 pixels for two toolbar rows, at by1 - 40 and by1 - 20.
        fit(work.getWidth(), work.getHeight(), 48);
        if (workTex != null) g.image(workTex, ix, iy, iw, ih, -1);
        else Ui.centered(g, "…", (bx0 + bx1) / 2, (by0 + by1) / 2, Colors.TEXT3);

        // Live drag previews
        if (tool == Tool.DRAW && stroke.size() > 1) {
            for (int i = 1; i < stroke.size(); i++) {
                int[] a = stroke.get(i - 1), b = stroke.get(i);
                // Steps equal the longer axis distance so the dots touch; from (10,10) to (14,12)
                // there are 4 steps, giving y values 10, 10, 11, 11, 12.
                int steps = Math.max(1, Math.max(Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1])));
                for (int k = 0; k <= steps; k++) {
                    int x = a[0] + (b[0] - a[0]) * k / steps, y = a[1] + (b[1] - a[1]) * k / steps;
                    g.fill(x - 1, y - 1, x + 2, y + 2, color);
                }
            }
        }
        // Darkens four bands around the selection, above, below, left and right, leaving the kept
        // area bright.
        if (tool == Tool.CROP && dragging) {
            int x0 = Math.min(dragX0, dragX1), x1 = Math.max(dragX0, dragX1);
            int y0 = Math.min(dragY0, dragY1), y1 = Math.max(dragY0, dragY1);
            g.fill(ix, iy, ix + iw, y0, 0x99000000);
            g.fill(ix, y1, ix + iw, iy + ih, 0x99000000);
            g.fill(ix, y0, x0, y1, 0x99000000);
            g.fill(x1, y0, ix + iw, y1, 0x99000000);
            Ui.outline(g, x0, y0, x1, y1, 0xFFFFFFFF);
        }
        if (tool == Tool.TEXT && textX >= 0) {
            String t = field == null ? "" : field.toString();
            // The underscore cursor toggles every 500 ms; an empty field shows a grey hint
            // instead.
            Ui.text(g, t.isEmpty() ? "Type, then Enter" : t + (System.currentTimeMillis() / 500 % 2 == 0 ? "_" : ""),
                    textX, textY - 4, t.isEmpty() ? Colors.TEXT3 : color);
        }

        // Toolbar rows
        int y = by1 - 40, x = bx0;
        // Each call is given x plus the label width plus 14, and its return value plus a gap moves
        // x on to the next button.
        x += toolButton(g, mx, my, x, y, "Crop", Tool.CROP) + 4;
        x += toolButton(g, mx, my, x, y, "Draw", Tool.DRAW) + 4;
        x += toolButton(g, mx, my, x, y, "Text", Tool.TEXT) + 4;
        x += toolButton(g, mx, my, x, y, "Filters", Tool.FILTER) + 10;
        // Restores the newest snapshot; the edit it replaces is dropped, not kept for redo.
        button(g, mx, my, x + Ui.w("Undo") + 14, y, "Undo", Theme.fieldHover(), !undo.isEmpty(),
                () -> { work = undo.pop(); reupload(); });
        int r = bx1;
        // Buttons on the right are laid out leftward from bx1.
        r -= button(g, mx, my, r, y, "Save copy", Colors.accent(), true, this::saveCopy) + 4;
        button(g, mx, my, r, y, "Cancel", Theme.fieldHover(), true, this::leaveEditor);

        y += 20;
        if (tool == Tool.FILTER) {
            x = bx0;
            for (String f : FILTERS) {
                // Each click calls filter(), which stacks on the current image and pushes its own
                // undo step.
                x += button(g, mx, my, x + Ui.w(f) + 14, y, f, Theme.fieldHover(), true, () -> filter(f)) + 4;
            }
        } else if (tool == Tool.CROP) {
            Ui.text(g, "Drag over the picture to crop it.", bx0, y + 4, Colors.TEXT3);
        } else {
            x = bx0;
            // Swatches sit 16 pixels apart; the selected one gets a white ring, and the hint text
            // starts after the last swatch.
            for (int c : PALETTE) {
                boolean sel = c == color;
                Ui.round(g, x, y + 2, x + 12, y + 14, 6, sel ? 0xFFFFFFFF : 0xFF33333C);
                Ui.round(g, x + 2, y + 4, x + 10, y + 12, 4, c);
                click(x, y + 2, x + 12, y + 14, () -> color = c);
                x += 16;
            }
            Ui.text(g, tool == Tool.TEXT ? "Click where the text should go." : "Draw on the picture with the mouse.",
                    x + 8, y + 4, Colors.TEXT3);
        }
    }

    private int toolButton(Draw g, int mx, int my, int x, int y, String label, Tool t) {
        boolean on = tool == t;
        // Switching tools cancels any pending text placement and unfocuses the field.
        return button(g, mx, my, x + Ui.w(label) + 14, y, label, on ? Colors.accent() : Theme.fieldHover(),
                true, () -> { tool = t; textX = -1; fieldFocused = false; });
    }

    /** Screen -> image pixel coordinates. */
    private int imgX(double sx) { return (int) Math.max(0, Math.min(work.getWidth() - 1, (sx - ix) * work.getWidth() / iw)); }
    private int imgY(double sy) { return (int) Math.max(0, Math.min(work.getHeight() - 1, (sy - iy) * work.getHeight() / ih)); }
    private boolean onImage(double mx, double my) { return Ui.in(mx, my, ix, iy, ix + iw, iy + ih); }

    @Override
    protected boolean onBodyClick(double mx, double my, int b) {
        // Presses outside the editor or outside the picture return false and are left to other
        // handling.
        if (mode != Mode.EDIT || work == null || !onImage(mx, my)) return false;
        switch (tool) {
            case CROP -> { dragging = true; dragX0 = dragX1 = (int) mx; dragY0 = dragY1 = (int) my; }
            case DRAW -> { stroke.clear(); stroke.add(new int[] { (int) mx, (int) my }); dragging = true; }
            // A click only anchors the text and opens a fresh field; the text is painted in
            // onSubmit.
            case TEXT -> { textX = (int) mx; textY = (int) my; field = new StringBuilder(); fieldFocused = true; }
            default -> {}
        }
        return true;
    }

    @Override
    public boolean method_25403(class_11909 e, double dx, double dy) {
        if (mode == Mode.EDIT && dragging) {
            // Dragged points are clamped to the picture rectangle, so strokes and crop edges stop
            // at the image border.
            int x = Math.max(ix, Math.min(ix + iw, (int) e.comp_4798()));
            int y = Math.max(iy, Math.min(iy + ih, (int) e.comp_4799()));
            if (tool == Tool.DRAW) stroke.add(new int[] { x, y });
            else { dragX1 = x; dragY1 = y; }
            return true;
        }
        return super.method_25403(e, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 e) {
        if (mode == Mode.EDIT && dragging) {
            dragging = false;
            // A stroke needs at least two points; a plain click with no drag paints nothing.
            if (tool == Tool.DRAW && stroke.size() > 1) {
                pushUndo();
                Graphics2D g = work.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(new Color(color, true));
                // Brush width scales with the image: a 1920-pixel-wide image gives 1920 / 320 = 6,
                // and narrow images get at least 3.
                g.setStroke(new BasicStroke(Math.max(3f, work.getWidth() / 320f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                for (int i = 1; i < stroke.size(); i++) {
                    int[] a = stroke.get(i - 1), b = stroke.get(i);
                    g.drawLine(imgX(a[0]), imgY(a[1]), imgX(b[0]), imgY(b[1]));
                }
                g.dispose();
                stroke.clear();
                reupload();
            } else if (tool == Tool.CROP) {
                // Converts the normalised drag box to image pixels before checking size.
                int x0 = imgX(Math.min(dragX0, dragX1)), x1 = imgX(Math.max(dragX0, dragX1));
                int y0 = imgY(Math.min(dragY0, dragY1)), y1 = imgY(Math.max(dragY0, dragY1));
                // Both sides must exceed 16 image pixels, so a stray click or tiny drag does not
                // crop.
                if (x1 - x0 > 16 && y1 - y0 > 16) {
                    pushUndo();
                    BufferedImage c = new BufferedImage(x1 - x0, y1 - y0, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = c.createGraphics();
                    // Drawing at the negative offset copies just the selected region into the new
                    // image.
                    g.drawImage(work, -x0, -y0, null);
                    g.dispose();
                    work = c;
                    reupload();
                }
            }
            // Cleared for every tool so a leftover stroke is not previewed after a crop.
            stroke.clear();
            return true;
        }
        return super.method_25406(e);
    }

    @Override
    protected void onSubmit(String text) {
        // Ignores submits outside a pending text placement and blank text, so no empty undo step
        // is pushed.
        if (mode != Mode.EDIT || tool != Tool.TEXT || textX < 0 || text.isBlank()) return;
        pushUndo();
        Graphics2D g = work.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Font size follows image height: 1080 rows give 60, and small images get at least 14.
        int size = Math.max(14, work.getHeight() / 18);
        g.setFont(new Font("SansSerif", Font.BOLD, size));
        // Shifts the baseline down a third of the size so the text sits near the clicked point; at
        // size 60, y moves by 20.
        int x = imgX(textX), y = imgY(textY) + size / 3;
        g.setColor(new Color(0, 0, 0, 160));
        // At size 60 the shadow is offset by 60 / 14 = 4 pixels on each axis.
        g.drawString(text, x + Math.max(1, size / 14), y + Math.max(1, size / 14));   // shadow
        g.setColor(new Color(color, true));
        g.drawString(text, x, y);
        g.dispose();
        // Ends the placement so the next text needs a new click.
        textX = -1; field = null; fieldFocused = false;
        reupload();
    }

    private void filter(String f) {
        pushUndo();
        int w = work.getWidth(), h = work.getHeight();
        // Reads all pixels as packed ARGB into one row-major array of w * h entries.
        int[] px = work.getRGB(0, 0, w, h, null, 0, w);
        double cx = w / 2.0, cy = h / 2.0, maxD = Math.hypot(cx, cy);
        for (int i = 0; i < px.length; i++) {
            // Unpacks the channels; alpha uses an unsigned shift so it stays 0..255.
            int a = px[i] >>> 24, r = px[i] >> 16 & 255, gr = px[i] >> 8 & 255, bl = px[i] & 255;
            switch (f) {
                // Luma weights: (200, 100, 50) gives 59.8 + 58.7 + 5.7, truncated to 124 on every
                // channel.
                case "Mono" -> { int l = (int) (r * 0.299 + gr * 0.587 + bl * 0.114); r = gr = bl = l; }
                // Warm lifts red and cuts blue: red 200 becomes 228 and blue 50 becomes 42.
                case "Warm" -> { r = Math.min(255, (int) (r * 1.10 + 8)); bl = (int) (bl * 0.85); }
                case "Cool" -> { bl = Math.min(255, (int) (bl * 1.12 + 8)); r = (int) (r * 0.88); }
                case "Vivid" -> {
                    int l = (int) (r * 0.299 + gr * 0.587 + bl * 0.114);
                    // Pushes each channel away from the luma by 1.4: (200, 100, 50) with l = 124
                    // becomes (230, 90, 20).
                    r = clamp(l + (r - l) * 1.4); gr = clamp(l + (gr - l) * 1.4); bl = clamp(l + (bl - l) * 1.4);
                }
                case "Vignette" -> {
                    int x = i % w, y = i / w;
                    // Darkening grows with squared distance from the centre: k is 1 at the centre,
                    // 0.8625 halfway out and 0.45 at the corners.
                    double d = Math.hypot(x - cx, y - cy) / maxD, k = 1 - 0.55 * d * d;
                    r *= k; gr *= k; bl *= k;
                }
                default -> {}
            }
            // Repacks with the original alpha and clamps every channel, which also bounds the Warm
            // and Cool results.
            px[i] = a << 24 | clamp(r) << 16 | clamp(gr) << 8 | clamp(bl);
        }
        work.setRGB(0, 0, w, h, px, 0, w);
        reupload();
    }

    /**
     * Limits a channel value to 0..255 and truncates it to an int.
     */
    private static int clamp(double v) { return (int) Math.max(0, Math.min(255, v)); }

    private void saveCopy() {
        // Named after the shot being edited, whichever tab or shot the list has moved to since.
        Shots.Shot s = editing;
        if (s == null || work == null) return;
        BufferedImage img = work;
        // Strips an existing "-edit" or "-editN" suffix, so "shot.png" and "shot-edit2.png" both
        // give the base "shot".
        String base = s.name().replaceAll("(-edit\\d*)?\\.png$", "");
        Shots.async(() -> {
            try {
                int n = 1;
                Path out;
                // Tries "shot-edit.png", then "shot-edit2.png" and upward until a name is free,
                // trying at most 999 names.
                do { out = Shots.dir().resolve(base + "-edit" + (n == 1 ? "" : n) + ".png"); }
                while (Files.exists(out) && n++ < 999);
                // Writes the full-resolution work image, not the preview.
                ImageIO.write(img, "png", out.toFile());
                Path saved = out;
                class_310.method_1551().execute(() -> {
                    leaveEditor();
                    refresh();
                    // After the re-list, selects the new file so the viewer shows it if it is in
                    // shown.
                    for (int i = 0; i < shown.size(); i++) if (shown.get(i).path().equals(saved)) index = i;
                    say("Saved as " + saved.getFileName());
                });
            } catch (Exception e) { say("Couldn't save: " + e.getMessage()); }
        });
    }

    // ---- Bridge actions ----
    private void copy(Shots.Shot s) {
        JsonObject b = new JsonObject();
        b.addProperty("path", s.path().toString());
        // The request runs through Bridge.async and the outcome is only reported through say().
        Bridge.async(() -> Bridge.post("/shots/copy", b)).whenComplete((r, e) -> say(e != null
                ? "Couldn't copy: " + HostScreen.rootMessage(e) : "Copied, paste it with Ctrl+V"));
    }

    private void send(Shots.Shot s, SocialFeed.Friend f) {
        friendPicker = false;
        say("Sending to " + f.name() + "…");
        JsonObject b = new JsonObject();
        b.addProperty("path", s.path().toString());
        b.addProperty("to", f.uuid());
        // Sends the file path and the friend's uuid; the picker is already closed before the
        // request starts.
        Bridge.async(() -> Bridge.post("/shots/send", b)).whenComplete((r, e) -> say(e != null
                ? "Couldn't send: " + HostScreen.rootMessage(e) : "Sent to " + f.name()));
    }

    /**
     * Creates the folder first so the path exists before Bridge is asked to open it.
     */
    private static void openFolder() {
        try {
            Files.createDirectories(Shots.dir());
            JsonObject b = new JsonObject();
            b.addProperty("path", Shots.dir().toString());
            if (Bridge.available()) Bridge.async(() -> Bridge.post("/open-path", b));
        } catch (Exception e) { NorlanexLog.warn("Couldn't open the screenshots folder: " + e); }
    }

    @Override
    public boolean method_25404(class_11908 e) {
        // Arrow keys are ignored while the text field is focused, so they cannot change the shot
        // while typing.
        if (mode == Mode.VIEW && !fieldFocused) {
            // Left and Right step within bounds and cancel a pending delete.
            if (e.comp_4795() == KeyCodes.LEFT && index > 0) { index--; confirmDelete = false; return true; }
            if (e.comp_4795() == KeyCodes.RIGHT && index < shown.size() - 1) { index++; confirmDelete = false; return true; }
        }
        // With the field focused, Escape cancels the text placement instead of being passed on.
        if (mode == Mode.EDIT && e.comp_4795() == KeyCodes.ESCAPE && fieldFocused) {
            fieldFocused = false;
            textX = -1;
            return true;
        }
        // Keys not handled above go to the base class.
        return super.method_25404(e);
    }
}
