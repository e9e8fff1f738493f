/*
 * Runs the four-tab wardrobe screen: saved skins with a spinning 3D preview, a skin editor, a cape
 * grid and an emote list. load fetches skins, the worn cape, locked capes and the account kind
 * through Bridge in the background, and body then routes each frame by tab. The draw methods
 * register click areas and record hit rectangles (pv*, ex*, hx*, svx*, vx/vy/vs), and the mouse
 * handlers read these on the next event, so they depend on the last drawn frame. The editor keeps
 * one 64×64 ARGB image in edit, with undo and redo stacks of snapshots. Each change sets eDirty so
 * view3d re-renders its software canvas, and save and wear post the image or the skin id back
 * through Bridge.
 */
package cz.norlanex.mod.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.core.CapeAnim;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Emotes;
import cz.norlanex.mod.core.NorlanexLog;
import cz.norlanex.mod.core.Shots;
import cz.norlanex.mod.core.SkinRender3D;
import cz.norlanex.mod.core.Theme;
import cz.norlanex.mod.social.Bridge;
import cz.norlanex.mod.social.Sync;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Šatník: uložené kůže s 3D náhledem, editor kůží (2D i 3D), pláště a emoty.
 */
public class WardrobeScreen extends PanelScreen {
    /**
     * Each entry is {cape id, label}. pickCape sends the id, the id is compared with cape and
     * looked up in locked, and the label is shown on the card.
     */
    private static final String[][] CAPES = {
        {"justice", "Norlanex"}, {"midnight", "Midnight"}, {"gold", "Gold"}, {"frost", "Frost"},
        {"ember", "Ember"}, {"toxic", "Toxic"}, {"royal", "Royal"}, {"void", "Void"},
        {"crimson", "Crimson"}, {"ocean", "Ocean"}, {"forest", "Forest"}, {"sunset", "Sunset"},
        {"aurora", "Aurora"}, {"galaxy", "Galaxy"}, {"lava", "Lava"}, {"glacier", "Glacier"},
        {"rose", "Rose"}, {"storm", "Storm"}, {"emerald", "Emerald"}, {"ruby", "Ruby"},
        {"sapphire", "Sapphire"}, {"magma", "Magma"}, {"neon", "Neon"}, {"candy", "Candy"},
        {"shadow", "Shadow"}, {"desert", "Desert"}, {"blossom", "Blossom"}, {"prism", "Prism"},
        {"crown", "Crown"}, {"sweetheart", "Sweetheart"}, {"inferno", "Inferno"}, {"starfall", "Starfall"},
        {"pulse", "Pulse"}, {"rainbow", "Rainbow"}, {"matrix", "Matrix"}, {"ender", "Ender"},
        {"tide", "Tide"}, {"heartbeat", "Heartbeat"}};

    // paleta editoru (3 řádky po 10)
    private static final int[] PALETTE = {
        0xFF000000, 0xFF3F3F46, 0xFF71717A, 0xFFA1A1AA, 0xFFE4E4E7, 0xFFFFFFFF, 0xFF7F1D1D, 0xFFDC2626, 0xFFF87171, 0xFF9A3412,
        0xFFF97316, 0xFFFDBA74, 0xFF854D0E, 0xFFEAB308, 0xFFFDE047, 0xFF14532D, 0xFF16A34A, 0xFF86EFAC, 0xFF1E3A8A, 0xFF2563EB,
        0xFF93C5FD, 0xFF581C87, 0xFF9333EA, 0xFFD8B4FE, 0xFF5B3A1E, 0xFF8B5A2B, 0xFFC68642, 0xFFE0AC69, 0xFFF1C27D, 0xFFFFDBAC};

    private List<JsonObject> skins; // null = načítám, prázdný = žádné
    /**
     * wornId is set only by wear and save, so until one of them succeeds in this screen no card
     * shows the worn marker.
     */
    private String cape = "", wornId; // právě nasazený plášť / kůže
    /**
     * Maps a cape id to the text shown after "Locked: ". A cape listed here is drawn dimmed with a
     * lock, and clicking it only shows that text.
     */
    private Map<String, String> locked = Map.of();
    /**
     * Only the value "msa" is checked, to choose the message shown after wearing a skin.
     */
    private String accountKind = "";
    /**
     * Once set by a failed load, body shows it on every tab except Emotes.
     */
    private String error;
    /**
     * Card textures keyed by skin id. tex fills it from a queued task and method_25432 frees it.
     */
    private final Map<String, Tex> skinTex = new HashMap<>();
    /**
     * Ids whose decode has been started. pixels adds a "px:" prefix, so its requests never collide
     * with those of tex in this shared set.
     */
    private final Set<String> loading = new HashSet<>();
    /**
     * Which side the editor's 2D view shows. faces is called with it in both flatView and texel,
     * so drawing and hit testing use the same layout.
     */
    private boolean back;

    // --- editor ---
    private BufferedImage edit; // null = neupravuju
    /**
     * Arm width used by faces, by SkinRender3D and by save's variant. Toggling it changes which
     * texels count as arm without altering the image.
     */
    private boolean editSlim;
    private String editName = "Edited skin";
    /**
     * Always opaque: setColor and hsvChanged both force alpha 0xFF.
     */
    private int color = 0xFFDC2626;
    /**
     * True while editing the outer layer. It decides which texel texel returns, enables the eraser
     * and selects activeLayer in the 3D render.
     */
    private boolean overlay;
    private String tool = "pencil"; // pencil|eraser|bucket|picker|darken|lighten
    /**
     * Whole-image snapshots, newest first. pushUndo caps undo at 50 entries.
     */
    private final Deque<BufferedImage> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
    /**
     * True from press to release only for drag tools. Fill and picker leave it false, so a drag
     * does not repeat them.
     */
    private boolean painting;
    private int vx, vy, vs; // 2D výřez (počítá flatView)
    private static final int CW = 120, CH = 210; // rozměr plátna 3D náhledu
    /**
     * Index into skins. skinsTab clamps it each frame because a reload can shorten the list.
     */
    private int selected;
    private boolean flat;
    /**
     * Degrees and scale of the editor's 3D view. The Reset chip restores these starting values.
     */
    private float eYaw = 30, ePitch = 12, eZoom = 0.85f;
    private boolean mirror, grid = true, showOuter = true;
    /**
     * Up to 12 colours, newest first, without duplicates (see remember).
     */
    private final List<Integer> recent = new ArrayList<>();
    /**
     * Texels already darkened or lightened in the current stroke. It is cleared on every press, so
     * each texel changes once per stroke.
     */
    private final Set<Integer> strokeDone = new HashSet<>();
    // 3D pohled se renderuje softwarově do vlastní textury; ePick drží pro každý pixel zasažený texel.
    private Tex eCanvas;
    /**
     * Canvas size in pixels, twice the view's size on each axis.
     */
    private int ecw, ech;
    /**
     * ePick holds texel id + 1 for each canvas pixel, so 0 means no texel there. hitAt subtracts
     * the 1 again.
     */
    private int[] ePx, ePick;
    private boolean eDirty = true;
    /**
     * -2 equals no value hov can take (-1 or a texel id), so the first view3d call always renders.
     */
    private int eRenderedHover = -2;
    /**
     * NaN compares unequal to every float, so the stored yaw cannot match until a render has set
     * it.
     */
    private float eRenderedYaw = Float.NaN, eRenderedPitch, eRenderedZoom;
    private int ex0, ey0, ex1, ey1; // oblast pohledu
    /**
     * eRotating is a left drag begun off the model. eRightDown is the right button held. eMoved
     * records movement since the press; a release without it picks a colour.
     */
    private boolean eRotating, eRightDown, eMoved;
    private double eLastX, eLastY;
    /**
     * HSV components in 0..1, the ranges Color.HSBtoRGB takes.
     */
    private float hue, sat = 0.80f, val = 0.86f; // HSV vybíračky
    private boolean dragHue, dragSv;
    /**
     * Hue-bar and saturation/value rectangles, recorded by editor each frame and tested by
     * onBodyClick.
     */
    private int hx0, hy0, hx1, hy1, svx0, svy0, svx1, svy1;
    /**
     * Cursor of the flow layout: fx, fy is the next chip position, and fx0..fx1 are the row's left
     * and right edges.
     */
    private int fx, fy, fx0, fx1; // kurzor řádkového rozložení čipů

    /**
     * Tab indices 0–3 match the cases in body. The wardrobe request starts at construction, so it
     * is usually loaded before the Skins tab needs it.
     */
    public WardrobeScreen(class_437 parent) {
        super("Wardrobe", "wardrobe", parent);
        this.tabs = new String[] {"Skins", "Editor", "Capes", "Emotes"};
        load();
    }

    /**
     * Fixed panel size of 640×380, used by the parent for layout.
     */
    @Override protected int panelW() { return 640; }
    @Override protected int panelH() { return 380; }

    /**
     * Frees both software canvases and every card texture, then nulls the canvases so that any
     * later frame would create fresh ones, before running the parent's handler.
     */
    @Override public void method_25432() {
        if (canvas != null) canvas.free();
        if (eCanvas != null) eCanvas.free();
        eCanvas = null; canvas = null;
        skinTex.values().forEach(Tex::free); skinTex.clear();
        super.method_25432();
    }

    /**
     * Without Bridge nothing is requested and skins stays null; body then shows the Bridge message
     * first, so "Loading…" never appears in that case.
     */
    private void load() {
        if (!Bridge.available()) return;
        Bridge.async(() -> Bridge.get("/wardrobe", Duration.ofSeconds(15))).whenComplete((r, e) -> {
            // On failure only error is set. skins stays as it was, and body shows the error ahead
            // of everything except Emotes.
            if (e != null) { error = HostScreen.rootMessage(e); return; }
            List<JsonObject> out = new ArrayList<>();
            if (r.has("skins")) for (JsonElement el : r.getAsJsonArray("skins")) out.add(el.getAsJsonObject());
            skins = out;
            // A missing or JSON-null cape becomes "", which equals the id of the "None" card in
            // capes, so that card is highlighted.
            cape = r.has("cape") && !r.get("cape").isJsonNull() ? r.get("cape").getAsString() : "";
            Map<String, String> lk = new HashMap<>();
            if (r.has("locked") && r.get("locked").isJsonObject())
                for (Map.Entry<String, JsonElement> en : r.getAsJsonObject("locked").entrySet())
                    lk.put(en.getKey(), en.getValue().getAsString());
            // locked and skins are replaced wholesale, so a reload after save drops entries the
            // server no longer returns.
            locked = lk;
            if (r.has("account") && r.get("account").isJsonObject())
                accountKind = r.getAsJsonObject("account").get("kind").getAsString();
        });
    }

    /**
     * Returns "" for a missing key or a JSON null, so callers compare with "" and never see null.
     * For example, a skin without "variant" is treated as classic (wide arms).
     */
    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** Načte kůži jako ARGB 64×64 (staré kůže 64×32 doplní). */
    private static BufferedImage readSkin(String file) throws IOException {
        // Only the height is checked: a 64-tall image is returned as read, and any other is
        // treated as a legacy 64×32 skin.
        BufferedImage img = Shots.toArgb(ImageIO.read(new File(file)));
        if (img.getHeight() == 64) return img;
        // The old image fills the top half of a new transparent 64×64 image, and the loop below
        // fills the bottom-half left limbs.
        BufferedImage out = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        // staré kůže nemají levou nohu a ruku → zrcadlit pravou
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) {
            // Legacy 64×32 skins have no left leg or arm. The right leg (0–15, 16–31) and right
            // arm (40–55, 16–31) are copied into the left slots at (16,48) and (32,48), each
            // 4-wide face mirrored in its own slot, and on the sides (from row 4) the outer and
            // inner faces (columns 0–3 and 8–11) swap: x=0 reads column 11, x=4 column 7.
            int f = x & ~3, sx = (y >= 4 && f % 8 == 0 ? 8 - f : f) + 3 - (x - f);
            // Example for x=9, y=5: f=8, and 8 % 8 == 0 on a side row, so sx = (8−8) + 3 − 1 = 2.
            // Left-leg texel (25,53) copies right-leg texel (2,21), and left-arm texel (41,53)
            // copies (42,21).
            out.setRGB(16 + x, 48 + y, img.getRGB(sx, 16 + y));
            out.setRGB(32 + x, 48 + y, img.getRGB(40 + sx, 16 + y));
        }
        return out;
    }

    /** Textura kůže s lenivým načítáním — dekód na pozadí, upload na hlavním vlákně. */
    private Tex tex(String id, String file) {
        // Returns the cached texture or null. Only the first call for an id starts work, because
        // loading.add succeeds once; until the queued upload stores the texture, every call
        // returns null and callers skip drawing.
        Tex t = skinTex.get(id);
        if (t == null && loading.add(id)) Shots.async(() -> {
            try {
                // Decoding and PNG encoding run off the render thread; only Tex.fromPng runs in
                // the task queued through execute.
                byte[] png = Shots.encode(readSkin(file));
                class_310.method_1551().execute(() -> {
                    try { skinTex.put(id, Tex.fromPng(png)); } catch (Exception ignored) {}
                });
            } catch (Exception e) { NorlanexLog.warn("Wardrobe skin preview: " + e); }
        });
        return t;
    }

    /**
     * x, y, w and h place a face in a 16×32 body grid. u, v is the base-layer texel corner of that
     * face, and ou, ov the overlay-layer corner of the same size.
     */
    private record Face(int x, int y, int w, int h, int u, int v, int ou, int ov) {}

    /**
     * Six faces per side: head, torso, two arms and two legs. Arms sit at 4−aw and 12, so wide
     * arms span grid columns 0–16, while slim ones (aw=3) start at column 1 and end at 15.
     */
    private static List<Face> faces(boolean back, boolean slim) {
        int aw = slim ? 3 : 4;
        List<Face> f = new ArrayList<>();
        if (!back) { // přední strana: hlava, trup, ruce, nohy
            f.add(new Face(4, 0, 8, 8, 8, 8, 40, 8));
            f.add(new Face(4, 8, 8, 12, 20, 20, 20, 36));
            f.add(new Face(4 - aw, 8, aw, 12, 44, 20, 44, 36));
            // The figure's right-hand arm and leg use texels from the bottom half of the 64×64
            // skin (v=52), the left-limb area that readSkin fills for legacy skins.
            f.add(new Face(12, 8, aw, 12, 36, 52, 52, 52));
            f.add(new Face(4, 20, 4, 12, 4, 20, 4, 36));
            f.add(new Face(8, 20, 4, 12, 20, 52, 4, 52));
        } else { // zadní strana
            f.add(new Face(4, 0, 8, 8, 24, 8, 56, 8));
            f.add(new Face(4, 8, 8, 12, 32, 20, 32, 36));
            // A back face starts after the front face and the 4-wide side, so a 3-wide slim arm's
            // back is one column further left: 36+3+4=43 instead of 44, and 44+3+4=51 instead of
            // 52.
            f.add(new Face(4 - aw, 8, aw, 12, slim ? 43 : 44, 52, slim ? 59 : 60, 52));
            f.add(new Face(12, 8, aw, 12, slim ? 51 : 52, 20, slim ? 51 : 52, 36));
            f.add(new Face(4, 20, 4, 12, 28, 52, 12, 52));
            f.add(new Face(8, 20, 4, 12, 12, 20, 12, 36));
        }
        return f;
    }

    /**
     * Draws each face twice into the same rectangle, base then overlay, so transparent overlay
     * texels let the base show through. At s=2 the figure measures 32×64 pixels.
     */
    private static void flat(Draw g, Tex t, int x, int y, int s, boolean back, boolean slim) {
        for (Face f : faces(back, slim)) {
            g.image(t, x + f.x() * s, y + f.y() * s, f.w() * s, f.h() * s, f.u(), f.v(), f.w(), f.h());
            g.image(t, x + f.x() * s, y + f.y() * s, f.w() * s, f.h() * s, f.ou(), f.ov(), f.w(), f.h());
        }
    }

    /**
     * No header buttons are added; returning right unchanged leaves that space to the parent.
     */
    @Override protected int headerButtons(Draw g, int mx, int my, int right) {
        return right;
    }

    @Override protected void body(Draw g, int mx, int my, float delta) {
        int cx = (bx0 + bx1) / 2, cy = (by0 + by1) / 2;
        // Emotes come before the Bridge checks because they run locally, so that tab works even
        // when the wardrobe data is missing.
        if (tab == 3) { emotes(g, mx, my); return; }
        if (!Bridge.available()) { Ui.centered(g, "The wardrobe works when the game is started from Norlanex Client.", cx, cy, Colors.TEXT2); return; }
        if (error != null) { Ui.centered(g, "Couldn't load the wardrobe: " + Ui.trim(error, 300), cx, cy, Colors.TEXT2); return; }
        if (skins == null) { Ui.centered(g, "Loading…", cx, cy, Colors.TEXT3); return; }
        switch (tab) {
            case 0 -> skinsTab(g, mx, my);
            case 1 -> editor(g, mx, my);
            case 2 -> capes(g, mx, my);
            default -> {}
        }
    }

    // ----- záložka Kůže -----

    private float yaw = 25;
    /**
     * renderedId and renderedYaw describe what canvas currently holds, so it is redrawn only when
     * they stop matching.
     */
    private float renderedYaw = Float.NaN;
    private String renderedId;
    private Tex canvas;
    // náhled se kreslí do tohoto bufferu a textura se aktualizuje z něj — bez alokace za snímek
    private final int[] canvasPx = new int[CW * CH];
    /**
     * 64×64 ARGB pixel arrays by skin id, the input SkinRender3D.render takes.
     */
    private final Map<String, int[]> skinPx = new HashMap<>();
    private boolean turning;
    private double turnX;
    /**
     * lastTurn is in milliseconds and times the pause after a manual turn; lastFrame is in
     * nanoseconds and gives the frame delta.
     */
    private long lastTurn, lastFrame = System.nanoTime();
    /**
     * The preview rectangle of the last frame, used by onBodyClick to start a turn.
     */
    private int pvx0, pvy0, pvx1, pvy1;

    /**
     * Same lazy scheme as tex, but it stores raw pixels. The "px:" key keeps this request separate
     * from the texture request for the same id.
     */
    private int[] pixels(String id, String file) {
        int[] p = skinPx.get(id);
        if (p == null && loading.add("px:" + id)) Shots.async(() -> {
            try {
                BufferedImage img = readSkin(file);
                int[] out = img.getRGB(0, 0, 64, 64, null, 0, 64);
                class_310.method_1551().execute(() -> skinPx.put(id, out));
            } catch (Exception e) { NorlanexLog.warn("Wardrobe 3D preview: " + e); }
        });
        return p;
    }

    /** 3D náhled (táhnutím se otáčí, jinak se točí sám) a tlačítka Wear · Edit dole. */
    private void preview3d(Draw g, int mx, int my, JsonObject s, int x0, int y0, int x1, int y1) {
        // Recorded so that a press in the preview, outside its bottom buttons, starts a turn.
        pvx0 = x0; pvy0 = y0; pvx1 = x1; pvy1 = y1;
        Ui.roundBordered(g, x0, y0, x1, y1, 10, Theme.cardBorder(), Theme.card());
        long now = System.nanoTime();
        // dt is capped at 0.1 s, so after a 2-second stall the model turns 3.5° instead of 70°.
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        // Auto-spin runs at 35° per second, and only once 1.5 s have passed since the last drag.
        if (!turning && System.currentTimeMillis() - lastTurn > 1500) yaw += dt * 35f;
        String id = str(s, "id");
        int[] px = pixels(id, str(s, "file"));
        int ah = y1 - y0 - 50; // plocha pohledu nad tlačítky
        int aw = x1 - x0 - 8;
        if (px != null) {
            if (canvas == null) canvas = Tex.canvas(CW, CH);
            // A new skin or a turn of more than 0.4° triggers a re-render; smaller changes reuse
            // the last canvas.
            if (!id.equals(renderedId) || Math.abs(yaw - renderedYaw) > 0.4f) {
                SkinRender3D.render(px, "slim".equals(str(s, "variant")), yaw, 12, canvasPx, CW, CH);
                canvas.pixels(canvasPx);
                renderedId = id; renderedYaw = yaw;
            }
            // Vejít do boxu a zachovat poměr stran.
            float k = Math.min(aw / (float) CW, ah / (float) CH);
            int w = (int) (CW * k), h = (int) (CH * k);
            g.image(canvas, (x0 + x1 - w) / 2, y0 + 4 + (ah - h) / 2, w, h, -1);
        } else Ui.centered(g, "…", (x0 + x1) / 2, (y0 + y1) / 2, Colors.TEXT3);
        // The tooltip shows only over the view area above the buttons, and not while a drag is
        // running.
        if (Ui.in(mx, my, x0, y0, x1, y0 + ah) && !turning) tooltip = "Drag to turn";
        boolean worn = id.equals(wornId);
        int bw = (x1 - x0 - 12) / 2;
        button(g, mx, my, x0 + 4 + bw, y1 - 22, worn ? "On" : "Wear",
                worn ? Theme.fieldHover() : Colors.accent(), !worn, () -> wear(s));
        button(g, mx, my, x1 - 4, y1 - 22, "Edit", Theme.fieldHover(), true, () -> openEditor(s));
    }

    private void skinsTab(Draw g, int mx, int my) {
        if (skins.isEmpty()) {
            Ui.centered(g, "No saved skins yet. Add some on the Accounts page in the launcher.",
                    (bx0 + bx1) / 2, (by0 + by1) / 2, Colors.TEXT2);
            return;
        }
        // Clamped because a reload can leave selected past the end. The list is known to be
        // non-empty here.
        selected = Math.max(0, Math.min(selected, skins.size() - 1));
        int pw = Math.min(170, (bx1 - bx0) / 3);
        preview3d(g, mx, my, skins.get(selected), bx0, by0, bx0 + pw, by1);
        Ui.centered(g, Ui.trim(str(skins.get(selected), "name"), pw - 10), bx0 + pw / 2, by1 - 36, Colors.TEXT);

        // Cards are 64×96 with a 6 px gap, and the added gap lets the last card fit without a
        // trailing gap. Width 400 gives (400+6)/70 = 5 columns.
        int gx0 = bx0 + pw + 10, cw = 64, ch = 96, gap = 6;
        int cols = Math.max(1, (bx1 - gx0 + gap) / (cw + gap));
        g.scissor(gx0, by0, bx1 + 8, by1);
        for (int i = 0; i < skins.size(); i++) {
            JsonObject s = skins.get(i);
            String id = str(s, "id");
            int x = gx0 + (i % cols) * (cw + gap), y = by0 + (i / cols) * (ch + gap) - (int) scroll;
            // Cards entirely above or below the body are skipped, so neither their textures nor
            // their clicks are requested.
            if (y + ch < by0 || y > by1) continue;
            // The pointer counts only inside the body's vertical range, so a card scrolled partly
            // under the edge ignores the part outside.
            boolean hov = my >= by0 && my < by1 && Ui.in(mx, my, x, y, x + cw, y + ch),
                    sel = i == selected;
            Ui.roundBordered(g, x, y, x + cw, y + ch, 8,
                    sel ? Colors.accent() : hov ? Theme.cardBorderHover() : Theme.cardBorder(), Theme.card());
            Tex t = tex(id, str(s, "file"));
            // A scale-2 thumbnail, 32 px wide, centred with x + 32 − 16.
            if (t != null) flat(g, t, x + cw / 2 - 16, y + 6, 2, false, "slim".equals(str(s, "variant")));
            if (id.equals(wornId)) Ui.round(g, x + cw - 10, y + 4, x + cw - 4, y + 10, 3, 0xFF22C55E);
            Ui.centered(g, Ui.trim(str(s, "name"), cw - 6), x + cw / 2, y + ch - 14, sel ? Colors.TEXT : Colors.TEXT2);
            int idx = i;
            if (hov) { click(x, y, x + cw, y + ch, () -> selected = idx); }
        }
        g.endScissor();
        // Content height is whole rows: 11 skins in 5 columns make 3 rows, or 3 × 102 = 306 px.
        scrollbar(g, ((skins.size() + cols - 1) / cols) * (ch + gap));
    }

    private void wear(JsonObject s) {
        JsonObject b = new JsonObject();
        b.addProperty("id", str(s, "id"));
        say("Changing your skin…");
        // Only the skin id is posted. The reply's file and slim flag are then applied to the local
        // player.
        Bridge.async(() -> Bridge.post("/wardrobe/skin", b)).whenComplete((r, e) -> {
            if (e != null) { say("Couldn't change the skin: " + HostScreen.rootMessage(e)); return; }
            wornId = str(s, "id");
            String file = str(r, "file");
            boolean slim = r.has("slim") && r.get("slim").getAsBoolean();
            // The local apply is queued through execute and skipped when the reply has no file;
            // wornId and the message do not depend on it.
            class_310.method_1551().execute(() -> { if (!file.isEmpty())
                Sync.wearNow(class_310.method_1551().method_1548().method_44717(), file, slim); });
            say("msa".equals(accountKind) ? "Skin changed — other players see it after rejoining" : "Skin changed");
        });
    }

    // ----- editor -----

    private void openEditor(JsonObject s) {
        // The file is decoded off the render thread. The editor state is then set in one queued
        // task, so no frame sees a half-switched editor.
        Shots.async(() -> {
            try {
                BufferedImage img = readSkin(str(s, "file"));
                class_310.method_1551().execute(() -> {
                    edit = img;
                    editSlim = "slim".equals(str(s, "variant"));
                    editName = str(s, "name") + " (edited)";
                    // field is cleared so the name box is seeded again from editName.
                    field = null; undo.clear(); redo.clear();
                    // Because tab is switched to 1 with scroll reset, the editor opens at the top
                    // with the new image.
                    eDirty = true; // nová kůže → překreslit 3D pohled
                    tab = 1; scroll = 0;
                });
            } catch (Exception e) { say("Couldn't open the skin: " + e.getMessage()); }
        });
    }

    private static final String[][] TOOLS = {
        {"pencil", "Pencil"}, {"eraser", "Eraser"}, {"bucket", "Fill"},
        {"picker", "Pick"}, {"darken", "Darken"}, {"lighten", "Lighten"}};

    /** Vlevo pohled na kůži, vpravo nástroje, barvy a ukládání. */
    private void editor(Draw g, int mx, int my) {
        if (edit == null) {
            Ui.centered(g, "Pick a skin on the Skins tab and press Edit.", (bx0 + bx1) / 2, (by0 + by1) / 2 - 8, Colors.TEXT2);
            button(g, mx, my, (bx0 + bx1) / 2 + 50, (by0 + by1) / 2 + 6, "Start from blank", Theme.fieldHover(), true,
                    this::blank);
            return;
        }
        // The view takes two fifths of the body, and at least 150 px; the right-hand column starts
        // at split.
        int split = bx0 + Math.max(150, (bx1 - bx0) * 2 / 5);
        ex0 = bx0; ey0 = by0; ex1 = split - 10; ey1 = by1;
        Ui.roundBordered(g, ex0, ey0, ex1, ey1, 10, Theme.cardBorder(), 0xFF0E0E12);
        if (flat) flatView(g, mx, my);
        else view3d(g, mx, my);
        int x = ex0 + 6, y = ey0 + 6;
        // chip returns its width plus gap, so the chips line up along the top of the view.
        x += chip(g, mx, my, x, y, flat ? "3D" : "2D", false, true, () -> flat = !flat);
        if (flat) {
            x += chip(g, mx, my, x, y, back ? "Front" : "Back", false, true, () -> back = !back);
        } else {
            // turnTo also sets pitch to 8°, so Front and Back show the model nearly level.
            x += chip(g, mx, my, x, y, "Front", false, true, () -> turnTo(0));
            x += chip(g, mx, my, x, y, "Back", false, true, () -> turnTo(180));
            x += chip(g, mx, my, x, y, "Reset", false, true, () -> { eYaw = 30; ePitch = 12; eZoom = 0.85f; });
        }
        Ui.text(g, flat ? "Left: paint · Right: pick colour" : "Left: paint · Right drag: turn · Wheel: zoom",
                ex0 + 8, ey1 - 12, Colors.TEXT3);

        int sx = split, right = bx1;
        fx0 = sx; fx1 = right; fx = sx; fy = by0;
        // Base and Overlay act as a pair of radio chips. Either one marks the 3D view dirty
        // because activeLayer changes.
        flow(g, mx, my, "Base", !overlay, true, () -> { overlay = false; eDirty = true; });
        flow(g, mx, my, "Overlay", overlay, true, () -> { overlay = true; eDirty = true; });
        // Shown only in base mode: in overlay mode the outer layer is always drawn (showOuter ||
        // overlay).
        if (!overlay)
            flow(g, mx, my, showOuter ? "Hide outer" : "Show outer", !showOuter, true, () -> { showOuter = !showOuter; eDirty = true; });
        flow(g, mx, my, "Mirror", mirror, true, () -> { mirror = !mirror; eDirty = true; });
        flow(g, mx, my, editSlim ? "Slim arms" : "Wide arms", false, true, () -> { editSlim = !editSlim; eDirty = true; });
        if (!flat) flow(g, mx, my, "Grid", grid, true, () -> { grid = !grid; eDirty = true; });
        newRow();
        for (String[] t : TOOLS) {
            boolean ok = !t[0].equals("eraser") || overlay; // guma jen na vnější vrstvě
            flow(g, mx, my, t[1], tool.equals(t[0]), ok, () -> tool = t[0]);
        }
        // Leaving overlay mode with the eraser selected switches to the pencil, since the eraser
        // is disabled for the base layer.
        if (tool.equals("eraser") && !overlay) tool = "pencil";
        newRow();
        for (int i = 0; i < 6; i++) { // viditelné části těla (aspoň jedna zůstane)
            int bit = 1 << i;
            // Each of the six chips flips one bit of eParts. If the last visible part is switched
            // off, the mask is set back to that bit; for example 4 ^ 4 = 0 becomes 4 again.
            flow(g, mx, my, SkinRender3D.PART_NAMES[i], (eParts & bit) != 0, true, () -> {
                eParts ^= bit;
                if (eParts == 0) eParts = bit;
                eDirty = true;
            });
        }
        newRow();

        // čtverec sytost/jas
        y = fy + 2;
        // The saturation/value square sits two pixels below the last flow row.
        int svw = 46, svh = 26;
        svx0 = sx; svy0 = y; svx1 = sx + svw; svy1 = y + svh;
        // Painted in 2×2 cells. Saturation grows left to right as i/45, and value falls top to
        // bottom as 1 − j/25, so the top-right cell is the full hue and the bottom row is near
        // black.
        for (int j = 0; j < svh; j += 2) for (int i = 0; i < svw; i += 2)
            g.fill(svx0 + i, svy0 + j, svx0 + i + 2, svy0 + j + 2,
                    0xFF000000 | Color.HSBtoRGB(hue, (float) i / (svw - 1), 1f - (float) j / (svh - 1)));
        // The knob inverts that mapping: sat 1 and val 1 put it at (svx0+45, svy0).
        int kx = svx0 + Math.round(sat * (svw - 1)), ky = svy0 + Math.round((1f - val) * (svh - 1));
        Ui.outline(g, kx - 2, ky - 2, kx + 3, ky + 3, 0xFFFFFFFF);
        // pruh odstínu
        hx0 = sx; hy0 = svy1 + 2; hx1 = sx + svw; hy1 = hy0 + 5;
        // A 5 px hue strip under the square, one column per hue step, from 0 at hx0 to 1 at
        // hx0+45.
        for (int i = 0; i < svw; i++)
            g.fill(hx0 + i, hy0, hx0 + i + 1, hy1, 0xFF000000 | Color.HSBtoRGB((float) i / (svw - 1), 1f, 1f));
        int hk = hx0 + Math.round(hue * (svw - 1));
        g.fill(hk - 1, hy0 - 1, hk + 1, hy1 + 1, 0xFFFFFFFF);
        // aktuální barva + paleta
        int sw = 7, sg = 2;
        // The current colour swatch is framed in white, with the palette starting 11 px to its
        // right.
        int gx = sx + svw + 6;
        Ui.round(g, gx - 1, y - 1, gx + 7, y + svh + 7, 2, 0xFFFFFFFF);
        Ui.round(g, gx, y, gx + 6, y + svh + 6, 2, color);
        gx += 11;
        for (int i = 0; i < PALETTE.length; i++) {
            int c = PALETTE[i];
            // Ten 7 px swatches per row with 2 px gaps. Index 13 lands in column 3 of row 1, at
            // (gx+27, y+9).
            int qx = gx + (i % 10) * (sw + sg), qy = y + (i / 10) * (sw + sg);
            // A swatch past the right edge is skipped, but the loop continues, so the start of
            // later rows is still drawn.
            if (qx + sw > right) continue;
            if (c == color) Ui.round(g, qx - 1, qy - 1, qx + sw + 1, qy + sw + 1, 2, 0xFFFFFFFF);
            Ui.round(g, qx, qy, qx + sw, qy + sw, 2, c);
            click(qx, qy, qx + sw, qy + sw, () -> setColor(c));
        }
        // nedávné barvy
        int ry = y + 3 * (sw + sg) + 2;
        // Recent colours form a fourth row below the three palette rows (y + 27 + 2). Each swatch
        // is further right than the last, so the first overflow ends the loop.
        for (int i = 0; i < recent.size(); i++) {
            int c = recent.get(i);
            int qx = gx + i * (sw + sg);
            if (qx + sw > right) break;
            Ui.round(g, qx, ry, qx + sw, ry + sw, 2, c);
            click(qx, ry, qx + sw, ry + sw, () -> setColor(c));
        }

        // The name box goes below whichever is lower, the hue bar or the recent row.
        y = Math.max(hy1, ry + sw) + 6;
        // field is null after openEditor and blank, so the name box is seeded from editName
        // exactly once per loaded skin.
        if (field == null) field = new StringBuilder(editName);
        textField(g, mx, my, sx, y, Math.min(right, sx + 200), "Skin name");
        y += 20;
        fx = sx; fy = y;
        // Undo and Redo are disabled while their stacks are empty, and undo and redo also return
        // early in that case.
        flow(g, mx, my, "Undo", false, !undo.isEmpty(), this::undo);
        flow(g, mx, my, "Redo", false, !redo.isEmpty(), this::redo);
        flow(g, mx, my, "Save & wear", true, true, () -> save(true));
        flow(g, mx, my, "Save", false, true, () -> save(false));
    }

    /**
     * Six bits, one per SkinRender3D.PART_NAMES entry. 63 shows all of them.
     */
    private int eParts = 63; // bitová maska viditelných částí

    /** Čip v řádkovém rozložení; když se nevejde, zalomí řádek. */
    private void flow(Draw g, int mx, int my, String label, boolean on, boolean enabled, Runnable r) {
        // Wraps only when the row already holds a chip (fx > fx0), so a chip wider than the row
        // still gets placed at the row start rather than looping.
        int w = Ui.w(label) + 10;
        if (fx > fx0 && fx + w > fx1) newRow();
        fx += chip(g, mx, my, fx, fy, label, on, enabled, r);
    }

    /**
     * A wrap at the start of a row does nothing, so calling newRow twice never leaves an empty
     * row.
     */
    private void newRow() {
        if (fx == fx0) return;
        fx = fx0; fy += 16;
    }

    /** Vykreslí čip a vrátí šířku včetně mezery. */
    private int chip(Draw g, int mx, int my, int x, int y, String label, boolean on, boolean enabled, Runnable r) {
        // The chip is 14 px tall with a width of text plus 10. A disabled chip neither highlights
        // nor registers a click.
        int w = Ui.w(label) + 10;
        boolean hov = enabled && Ui.in(mx, my, x, y, x + w, y + 14);
        int fill = on ? (hov ? Ui.mix(Colors.accent(), -1, 0.15f) : Colors.accent())
                : (hov ? Ui.mix(Theme.fieldHover(), -1, 0.12f) : Theme.fieldHover());
        Ui.round(g, x, y, x + w, y + 14, 7, fill);
        Ui.centered(g, label, x + w / 2, y + 3, enabled ? 0xFFFFFFFF : Colors.TEXT3);
        if (enabled && r != null) click(x, y, x + w, y + 14, r);
        // The 3 px added to the width is the gap to the next chip.
        return w + 3;
    }

    private void turnTo(float yaw) {
        eYaw = yaw; ePitch = 8;
    }

    /** 3D pohled editoru ve dvojnásobném rozlišení; překresluje se jen při změně. */
    private void view3d(Draw g, int mx, int my) {
        // The view inside the card's 1 px border. Below 10 px either way nothing is drawn.
        int vw = ex1 - ex0 - 2, vh = ey1 - ey0 - 2;
        if (vw < 10 || vh < 10) return;
        // The canvas is rendered at twice the view size and drawn scaled down. A resize recreates
        // the texture and both buffers, and forces a render.
        int cw = vw * 2, ch = vh * 2;
        if (eCanvas == null || cw != ecw || ch != ech) {
            if (eCanvas != null) eCanvas.free();
            eCanvas = Tex.canvas(cw, ch);
            ecw = cw; ech = ch;
            ePx = new int[cw * ch];
            ePick = new int[cw * ch];
            eDirty = true;
        }
        // Hover is tested only while not turning and below the chip strip (ey0+24), so the chips
        // never highlight a texel.
        int hov = !eRotating && !eRightDown && Ui.in(mx, my, ex0, ey0 + 24, ex1, ey1) ? hitAt(mx, my) : -1;
        // Rendering is skipped when nothing that affects the picture has changed since the last
        // render.
        if (eDirty || hov != eRenderedHover || eYaw != eRenderedYaw || ePitch != eRenderedPitch
                || eZoom != eRenderedZoom) {
            SkinRender3D.Opts o = new SkinRender3D.Opts();
            o.zoom = eZoom;
            o.panY = 1.5f;
            o.parts = eParts;
            // The outer layer is drawn when shown or when it is being edited.
            o.overlay = showOuter || overlay;
            o.pick = ePick;
            o.hover = hov;
            // With Mirror on, the texel opposite the hovered one is highlighted too, matching the
            // texel apply3d will also paint.
            o.hover2 = mirror && hov >= 0 ? SkinRender3D.mirror(hov, editSlim) : -1;
            o.grid = grid;
            o.activeLayer = overlay ? 1 : 0;
            // The pixels are read from edit for every render, so any change in the image appears
            // once eDirty or a view change triggers one.
            SkinRender3D.render(edit.getRGB(0, 0, 64, 64, null, 0, 64), editSlim, eYaw, ePitch, ePx, cw, ch, o);
            eCanvas.pixels(ePx);
            eDirty = false;
            eRenderedHover = hov; eRenderedYaw = eYaw; eRenderedPitch = ePitch; eRenderedZoom = eZoom;
        }
        // The 2× canvas is drawn into the view size, which halves it back down.
        g.image(eCanvas, ex0 + 1, ey0 + 1, vw, vh, -1);
    }

    /** Texel pod kurzorem ve 3D pohledu, nebo -1. */
    private int hitAt(double mx, double my) {
        if (ePick == null) return -1;
        // Converts to canvas coordinates: a cursor at ex0+11 maps to x = 20. Outside the canvas
        // the result is -1, the same as a pixel with no texel.
        int x = (int) ((mx - ex0 - 1) * 2), y = (int) ((my - ey0 - 1) * 2);
        if (x < 0 || y < 0 || x >= ecw || y >= ech) return -1;
        return ePick[y * ecw + x] - 1;
    }

    @Override
    protected boolean onBodyClick(double mx, double my, int button) {
        // A press anywhere in the skins preview except its bottom 26 px (the buttons) starts a
        // manual turn.
        if (tab == 0 && Ui.in(mx, my, pvx0, pvy0, pvx1, pvy1 - 26)) {
            turning = true; turnX = mx; lastTurn = System.currentTimeMillis(); return true;
        }
        if (tab != 1 || edit == null) return false;
        // The hue bar's hit area extends 1 px above and below, since the bar is only 5 px tall.
        if (button == 0 && Ui.in(mx, my, hx0, hy0 - 1, hx1, hy1 + 1)) {
            dragHue = true; pickHue(mx); return true;
        }
        if (button == 0 && Ui.in(mx, my, svx0, svy0, svx1, svy1)) {
            dragSv = true; pickSv(mx, my); return true;
        }
        if (!Ui.in(mx, my, ex0, ey0, ex1, ey1)) return false;
        if (flat) {
            // In 2D a press outside any face is not consumed, so the parent can handle it.
            if (texel(mx, my) == null) return false;
            if (button == 1) { paintFlat(mx, my, true); return true; } // pravý klik = kapátko
            // The snapshot is taken once per press, so a whole drag undoes in one step; the picker
            // changes no texels, so it records none.
            if (!tool.equals("picker")) { pushUndo(); remember(color); }
            strokeDone.clear(); painting = !tool.equals("picker") && !tool.equals("bucket"); paintFlat(mx, my, false);
            return true;
        }
        // In 3D the press position is stored for both turning and painting, and movement is
        // tracked from here.
        eLastX = mx; eLastY = my; eMoved = false;
        if (button == 1) { eRightDown = true; return true; } // pravý drag točí
        int hit = hitAt(mx, my);
        // A left press on the model starts a stroke; on empty background it turns the view instead
        // (below).
        if (button == 0 && hit >= 0) {
            if (!tool.equals("picker")) { pushUndo();
                if (tool.equals("pencil") || tool.equals("bucket")) remember(color); }
            strokeDone.clear(); painting = !tool.equals("picker") && !tool.equals("bucket");
            apply3d(hit); return true;
        }
        eRotating = true; return true; // levý klik mimo postavu otáčí
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        if (tab == 1 && edit != null && !flat && sy != 0 && Ui.in(mx, my, ex0, ey0, ex1, ey1)) {
            // Each wheel step scales by 1.15 or by 1/1.15, so in and out steps cancel, and zoom
            // stays within 0.6–4.
            eZoom = Math.max(0.6f, Math.min(4f, eZoom * (sy > 0 ? 1.15f : 0.86956525f)));
            return true;
        }
        return super.method_25401(mx, my, sx, sy);
    }

    @Override
    public boolean method_25403(class_11909 e, double dx, double dy) {
        double mx = e.comp_4798(), my = e.comp_4799();
        // Drags resolve in this order: hue bar, colour square, painting, turning the editor view,
        // then turning the skins preview.
        if (dragHue) { pickHue(mx); return true; }
        if (dragSv) { pickSv(mx, my); return true; }
        if (painting) {
            if (flat) { paintFlat(mx, my, false); }
            else {
                double ddx = mx - eLastX, ddy = my - eLastY;
                int steps = Math.max(1, (int) Math.ceil(Math.hypot(ddx, ddy))); // projeď trasu po částech (rychlý pohyb nenechá mezery)
                // Samples the segment once per pixel of travel, so a 10 px jump tests 10 points.
                for (int k = 1; k <= steps; k++) {
                    int hit = hitAt(eLastX + ddx * k / steps, eLastY + ddy * k / steps);
                    if (hit >= 0) apply3d(hit);
                }
                eLastX = mx; eLastY = my;
            }
            return true;
        }
        if (eRotating || eRightDown) {
            // Any movement marks the drag as moved, so releasing the right button afterwards does
            // not pick a colour.
            if (Math.abs(mx - eLastX) + Math.abs(my - eLastY) > 0) eMoved = true;
            eYaw += (float) (mx - eLastX) * 1.4f;
            // 1.4° of yaw per pixel of horizontal travel; pitch moves 1.2° per pixel and is
            // clamped to ±80°.
            ePitch = Math.max(-80, Math.min(80, ePitch + (float) (my - eLastY) * 1.2f));
            eLastX = mx; eLastY = my; return true;
        }
        if (turning) {
            // The skins preview turns 1.6° per pixel, and each drag step pushes back the restart
            // of auto-spin.
            yaw += (float) (mx - turnX) * 1.6f; turnX = mx; lastTurn = System.currentTimeMillis(); return true;
        }
        return super.method_25403(e, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 e) {
        // Pravý klik bez posunu = zvedni barvu z toho, co je vidět
        if (eRightDown && !eMoved) {
            int hit = hitAt(e.comp_4798(), e.comp_4799());
            if (hit >= 0) {
                int[] t = SkinRender3D.texel(hit, editSlim);
                int c = edit.getRGB(t[0], t[1]);
                // Fully transparent texels are ignored, so picking through a hole does not select
                // an invisible colour.
                if (c >>> 24 != 0) setColor(c);
            }
        }
        // Every drag mode ends on release, whichever one was active.
        painting = false; turning = false; eRotating = false; eRightDown = false;
        dragHue = false; dragSv = false;
        return super.method_25406(e);
    }

    /** Nastaví barvu a srovná s ní HSV vybíračku. */
    private void setColor(int c) {
        // Alpha is forced to 0xFF, so a translucent overlay colour becomes opaque paint.
        color = c | 0xFF000000;
        float[] hsb = Color.RGBtoHSB((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, null);
        if (hsb[1] > 0.02f && hsb[2] > 0.02f) hue = hsb[0]; // u šedí/černé nech odstín
        sat = hsb[1]; val = hsb[2];
    }

    private void hsvChanged() {
        color = 0xFF000000 | Color.HSBtoRGB(hue, sat, val);
    }

    private void remember(int c) {
        // A repeated colour moves to the front instead of appearing twice. A 13th colour drops the
        // oldest.
        recent.remove(Integer.valueOf(c));
        recent.add(0, c);
        while (recent.size() > 12) recent.remove(recent.size() - 1);
    }

    /** Schovej stav kůže před gestem (výplň/tah) — redo se tady vyčistí. */
    private void pushUndo() {
        // One snapshot per press. Past 50 the oldest is dropped, and a new edit always empties
        // redo.
        undo.push(copy(edit));
        while (undo.size() > 50) undo.removeLast();
        redo.clear();
    }

    /**
     * Always produces a 64×64 ARGB copy, so an undo entry does not share pixels with the image
     * being edited.
     */
    private static BufferedImage copy(BufferedImage b) {
        BufferedImage c = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = c.createGraphics();
        g.drawImage(b, 0, 0, null);
        g.dispose();
        return c;
    }

    /**
     * The current image goes onto redo before the snapshot is restored, so undo followed by redo
     * returns to the same image.
     */
    private void undo() {
        if (undo.isEmpty()) return;
        redo.push(copy(edit));
        edit = undo.pop(); eDirty = true;
    }

    private void redo() {
        if (redo.isEmpty()) return;
        undo.push(copy(edit));
        edit = redo.pop(); eDirty = true;
    }

    /** Použije nástroj na zasažený texel (a při zrcadlení i na protější). */
    private void apply3d(int hit) {
        // The picker turns the tool back to pencil, so it is not applied to the mirrored texel.
        boolean pick = tool.equals("picker");
        // The hit texel is painted first; with Mirror on, the opposite texel follows.
        applyOne(hit);
        if (mirror && !pick) {
            int m = SkinRender3D.mirror(hit, editSlim);
            // When a texel mirrors onto itself it is painted only once.
            if (m != hit) applyOne(m);
        }
        eDirty = true;
    }

    private void applyOne(int hit) {
        // The hit id is resolved to an image coordinate, and any result outside 64×64 is dropped.
        int[] t = SkinRender3D.texel(hit, editSlim);
        int x = t[0], y = t[1];
        if (x < 0 || y < 0 || x >= 64 || y >= 64) return;
        int cur = edit.getRGB(x, y);
        boolean outer = SkinRender3D.layer(hit) == 1; // guma maže jen vnější vrstvu
        switch (tool) {
            // The picker takes one colour (unless transparent) and switches back to the pencil.
            case "picker" -> { if (cur >>> 24 != 0) setColor(cur); tool = "pencil"; }
            // The eraser clears only outer-layer texels, making them fully transparent.
            case "eraser" -> { if (outer) edit.setRGB(x, y, 0); }
            case "bucket" -> { // Vylij jenom tuhle plochu — bez přetečení do jiných kousků
                // The fill is bounded by the texel rectangle of the hit face on the hit layer, so
                // it never spreads across face seams into other parts.
                SkinRender3D.Box b = SkinRender3D.boxes(editSlim)[SkinRender3D.part(hit)];
                int[] r = SkinRender3D.faceRect(b, SkinRender3D.face(hit), outer);
                flood(x, y, cur, color, r);
            }
            case "darken", "lighten" -> {
                if (cur >>> 24 == 0 || !strokeDone.add(hit)) return; // za tah jen jednou
                float k = tool.equals("darken") ? 0.86f : 1.14f;
                // Darken multiplies each channel by 0.86 (200 → 172). Lighten multiplies by 1.14
                // and adds 6, capped at 255 (200 → 234, 250 → 255). Alpha is kept.
                int rr = Math.min(255, Math.round(((cur >> 16) & 0xFF) * k + (k > 1 ? 6 : 0)));
                int gg = Math.min(255, Math.round(((cur >> 8) & 0xFF) * k + (k > 1 ? 6 : 0)));
                int bb = Math.min(255, Math.round((cur & 0xFF) * k + (k > 1 ? 6 : 0)));
                edit.setRGB(x, y, (cur & 0xFF000000) | rr << 16 | gg << 8 | bb);
            }
            default -> edit.setRGB(x, y, color);
        }
    }

    /** 4-sousedská výplň uvnitř r = {x,y,w,h}; fronta místo rekurze. */
    private void flood(int x, int y, int from, int to, int[] r) {
        // Nothing to do when the colours already match, since refilling pixels with their own
        // colour would otherwise re-queue them without end.
        if (from == to) return;
        Deque<int[]> q = new ArrayDeque<>();
        q.add(new int[]{x, y});
        while (!q.isEmpty()) {
            int[] p = q.poll();
            int qx = p[0], qy = p[1];
            // Each popped point is checked against the face rectangle, the 64×64 image and the
            // original colour, so out-of-range and already-filled points are dropped.
            if (qx < r[0] || qy < r[1] || qx >= r[0] + r[2] || qy >= r[1] + r[3]
                    || qx >= 64 || qy >= 64 || edit.getRGB(qx, qy) != from) continue;
            edit.setRGB(qx, qy, to);
            q.add(new int[]{qx + 1, qy}); q.add(new int[]{qx - 1, qy});
            q.add(new int[]{qx, qy + 1}); q.add(new int[]{qx, qy - 1});
        }
    }

    /** 2D pohled: rozložená přední nebo zadní strana postavy. */
    private void flatView(Draw g, int mx, int my) {
    // The room left after a 10 px margin each side, and 50 px for the chips and the hint line.
    int tw = ex1 - ex0 - 20, th = ey1 - ey0 - 50;
    // The figure is 16×32 grid cells, so the cell size fits both axes: with tw=236 and th=330 it
    // is min(10, 14) = 10 px, and never below 3.
    vs = Math.max(3, Math.min(th / 32, tw / 16));
    vx = (ex0 + ex1) / 2 - 8 * vs;
    // The figure is centred horizontally, and vertically below the 26 px chip strip.
    vy = ey0 + 26 + (ey1 - ey0 - 40 - 32 * vs) / 2;
    for (Face f : faces(back, editSlim)) {
        for (int py = 0; py < f.h(); py++) for (int px = 0; px < f.w(); px++) {
            int sx = vx + (f.x() + px) * vs, sy = vy + (f.y() + py) * vs;
            int base = edit.getRGB(f.u() + px, f.v() + py) | 0xFF000000; // spodní vrstva vždy neprůhledná
            int over = edit.getRGB(f.ou() + px, f.ov() + py);
            g.fill(sx, sy, sx + vs, sy + vs, base);
            if (over >>> 24 != 0 && (overlay || showOuter))
                g.fill(sx, sy, sx + vs, sy + vs, over);
            // In overlay mode, empty outer texels get a faint checkerboard, so transparent areas
            // stay visible.
            if (overlay && over >>> 24 == 0 && (px + py & 1) == 0)
                g.fill(sx, sy, sx + vs, sy + vs, 0x22FFFFFF);
        }
    }
    // zvýraznit texel pod kurzorem
    int[] hit = texel(mx, my);
    if (hit != null) {
        // hit[2] and hit[3] are grid cells, so the outline frames the cell under the cursor
        // whichever layer is being edited.
        int sx = vx + hit[2] * vs, sy = vy + hit[3] * vs;
        Ui.outline(g, sx, sy, sx + vs, sy + vs, 0xFFFFFFFF);
    }
    }

    /** Prázdná kůže se dvěma ukázkovými čarami a zapnutým zrcadlením. */
    public void startBlank() { blank(); for (int i = 0; i < 8; i++) edit.setRGB(20 + i, 20, 0xFFDC2626); for (int i = 0; i < 8; i++) edit.setRGB(8 + i, 12, 0xFF2563EB); mirror = true; }
    /**
     * Fills the base-layer rectangle of every face of each wide-arm box with grey, leaving the
     * outer layer transparent. It then resets the name, the name box and history.
     */
    private void blank() {
        BufferedImage b = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (SkinRender3D.Box box : SkinRender3D.boxes(false)) for (int f = 0; f < 6; f++) {
            int[] r = SkinRender3D.faceRect(box, f, false);
            fillRect(b, r[0], r[1], r[2], r[3], 0xFF8B8B95);
        }
        edit = b; editSlim = false; editName = "My skin"; field = null; undo.clear(); redo.clear();
        eDirty = true;
    }
    private static void fillRect(BufferedImage b, int x, int y, int w, int h, int c) {
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) b.setRGB(x + i, y + j, c);
    }

    /** Texel pod kurzorem ve 2D pohledu: {u, v, mřížka x, mřížka y}, nebo null. */
    private int[] texel(double mx, double my) {
    // Only the 2D view has this mapping; elsewhere the result is null, and callers treat that as a
    // miss.
    if (edit == null || vs <= 0 || !flat) return null;
    // floor, rather than a cast, keeps positions left of or above the figure negative so they miss
    // every face.
    int gx = (int) Math.floor((mx - vx) / vs), gy = (int) Math.floor((my - vy) / vs);
    for (Face f : faces(back, editSlim)) {
        if (gx < f.x() || gx >= f.x() + f.w() || gy < f.y() || gy >= f.y() + f.h()) continue;
        int px = gx - f.x(), py = gy - f.y();
        // Gives the overlay texel when the outer layer is edited, else the base one. Then come the
        // grid cells for the hover outline and the face's texel rectangle {x, y, w, h}.
        return overlay ? new int[]{f.ou() + px, f.ov() + py, gx, gy, f.ou(), f.ov(), f.w(), f.h()}
                       : new int[]{f.u() + px, f.v() + py, gx, gy, f.u(), f.v(), f.w(), f.h()};
    }
    return null;
    }

    private void paintFlat(double mx, double my, boolean pick) {
    // Right-click picks (pick=true) keep the current tool, but the picker tool switches back to
    // the pencil after one pick.
    int[] t = texel(mx, my);
    if (t == null) return;
    if (pick || tool.equals("picker")) {
        int c = edit.getRGB(t[0], t[1]);
        if (c >>> 24 != 0) setColor(c);
        if (!pick) tool = "pencil";
        return;
    }
    int cur = edit.getRGB(t[0], t[1]);
    switch (tool) {
        // The fill stays on the face under the cursor, as in the 3D view.
        case "bucket" -> flood(t[0], t[1], cur, color, new int[]{t[4], t[5], t[6], t[7]});
        case "darken", "lighten" -> {
            // Once a texel per stroke, by the same steps as the 3D view's.
            if (cur >>> 24 == 0 || !strokeDone.add(t[1] * 64 + t[0])) return;
            // The stroke key t[1]*64 + t[0] numbers image texels row by row, so (10,20) gives
            // 1290.
            float k = tool.equals("darken") ? 0.86f : 1.14f;
            int rr = Math.min(255, Math.round(((cur >> 16) & 0xFF) * k + (k > 1 ? 6 : 0)));
            int gg = Math.min(255, Math.round(((cur >> 8) & 0xFF) * k + (k > 1 ? 6 : 0)));
            int bb = Math.min(255, Math.round((cur & 0xFF) * k + (k > 1 ? 6 : 0)));
            edit.setRGB(t[0], t[1], (cur & 0xFF000000) | rr << 16 | gg << 8 | bb);
        }
        default -> {
            // The eraser writes 0, fully transparent. Writes that would not change the texel are
            // skipped.
            int c = tool.equals("eraser") ? 0 : color;
            if (cur != c) edit.setRGB(t[0], t[1], c);
        }
    }
    // The 3D view is marked dirty even in 2D, so it is current when the user switches back.
    eDirty = true;
    }

    private void pickHue(double mx) {
        // Maps the x over the bar's 46 columns: with hx0=500, mx=545 gives 45/45 = 1. Positions
        // outside are clamped to 0..1.
        hue = (float) Math.max(0, Math.min(1, (mx - hx0) / (hx1 - hx0 - 1)));
        hsvChanged();
    }

    private void pickSv(double mx, double my) {
        // Saturation grows to the right and value falls downward, the inverse of the knob
        // placement in editor.
        sat = (float) Math.max(0, Math.min(1, (mx - svx0) / (svx1 - svx0 - 1)));
        val = (float) Math.max(0, Math.min(1, 1 - (my - svy0) / (svy1 - svy0 - 1)));
        hsvChanged();
    }

    private void save(boolean wear) {
        if (edit == null) return;
        // A blank name box falls back to editName; otherwise the trimmed text is used.
        String name = field != null && !field.toString().isBlank() ? field.toString().trim() : editName;
        say("Saving…");
        // The image reference is taken before the task starts, so the upload uses the image
        // current at the click.
        BufferedImage img = edit;
        Shots.async(() -> {
            try {
                JsonObject b = new JsonObject();
                // The image is sent as base64 PNG, together with the name, the arm variant, and
                // whether the server should also apply it.
                b.addProperty("png", Base64.getEncoder().encodeToString(Shots.encode(img)));
                b.addProperty("name", name);
                b.addProperty("variant", editSlim ? "slim" : "classic");
                b.addProperty("apply", wear);
                // A plain blocking post, allowed here because it runs inside the background task;
                // a failure reaches the catch below.
                JsonObject r = Bridge.post("/wardrobe/skin/save", b);
                String file = str(r, "file");
                class_310.method_1551().execute(() -> {
                    if (wear && !file.isEmpty())
                        Sync.wearNow(class_310.method_1551().method_1548().method_44717(), file, editSlim);
                    // wornId changes only when wearing, and then to the id the server gave the
                    // saved copy.
                    wornId = wear ? str(r, "id") : wornId;
                    say(wear ? "Saved and wearing it" : "Saved to your skins");
                    // Reloading brings the new skin into the Skins list.
                    load();
                });
            } catch (Exception e) { say("Couldn't save: " + HostScreen.rootMessage(e)); }
        });
    }

    // ----- pláště -----

    private void capes(Draw g, int mx, int my) {
        // Cards are 58×92 with an 8 px gap, and the grid is centred. With a 624 px body, 9 columns
        // use 586 px, leaving a 19 px left margin.
        int cw = 58, ch = 92, gap = 8;
        int cols = Math.max(1, (bx1 - bx0 + gap) / (cw + gap));
        int x0 = bx0 + (bx1 - bx0 - (cols * (cw + gap) - gap)) / 2;
        List<String[]> all = new ArrayList<>();
        // The "None" card comes first; its empty id removes the cape.
        all.add(new String[]{"", "None"});
        all.addAll(List.of(CAPES));
        g.scissor(bx0, by0, bx1 + 8, by1);
        for (int i = 0; i < all.size(); i++) {
            String[] c = all.get(i);
            int x = x0 + (i % cols) * (cw + gap), y = by0 + (i / cols) * (ch + gap) - (int) scroll;
            if (y + ch < by0 || y > by1) continue;
            boolean on = c[0].equals(cape);
            boolean hov = my >= by0 && my < by1 && Ui.in(mx, my, x, y, x + cw, y + ch);
            Ui.roundBordered(g, x, y, x + cw, y + ch, 8,
                    on ? Colors.accent() : hov ? Theme.cardBorderHover() : Theme.cardBorder(), Theme.card());
            if (c[0].isEmpty()) {
                Icons.centered(g, "close", x + cw / 2, y + 36, Colors.TEXT3);
            } else {
                // Draws texel region (1,1) 10×16 of a 64×32 cape texture at 3× scale (30×48).
                g.image(Tex.resource("capes/" + CapeAnim.texture(c[0]), 64, 32), x + cw / 2 - 15, y + 8, 30, 48, 1, 1, 10, 16);
            }
            // A locked cape is dimmed and marked; clicking it shows the requirement instead of
            // equipping.
            String need = locked.get(c[0]);
            if (need != null) {
                g.fill(x + cw / 2 - 15, y + 8, x + cw / 2 + 15, y + 56, 0xA0000000);
                Icons.centered(g, "lock", x + cw / 2, y + 32, Colors.TEXT);
            }
            Ui.centered(g, Ui.trim(c[1], cw - 4), x + cw / 2, y + ch - 24, on ? Colors.TEXT : Colors.TEXT2);
            // The current cape registers no click, so picking it again sends nothing.
            if (hov && !on) click(x, y, x + cw, y + ch, () -> {
                if (need != null) say("Locked: " + need);
                else pickCape(c[0], c[1]);
            });
        }
        g.endScissor();
        scrollbar(g, ((all.size() + cols - 1) / cols) * (ch + gap));
    }

    /**
     * The cape is applied locally at once, before the server answers; on failure both the field
     * and the local cape go back to the previous one.
     */
    private void pickCape(String id, String name) {
        String before = cape;
        cape = id;
        // hned lokálně, server to potvrdí
        Sync.capeNow(class_310.method_1551().method_1548().method_44717(), id);
        JsonObject b = new JsonObject();
        b.addProperty("cape", id);
        Bridge.async(() -> Bridge.post("/wardrobe/cape", b)).whenComplete((r, e) -> {
            if (e != null) {
                cape = before; // chyba: vrátit předchozí plášť
                Sync.capeNow(class_310.method_1551().method_1548().method_44717(), before);
                say("Couldn't change the cape: " + HostScreen.rootMessage(e));
            } else
                say(id.isEmpty() ? "Cape removed" : name + " cape on");
        });
    }

    // ----- záložka Emoty -----

    private void emotes(Draw g, int mx, int my) {
        // Emotes can be played only when field_1724 is non-null; otherwise cards show no hover and
        // take no clicks.
        boolean inWorld = class_310.method_1551().field_1724 != null;
        int cw = 132, ch = 34, gap = 8;
        // At most four columns of 132 px, centred as in capes.
        int cols = Math.max(1, Math.min(4, (bx1 - bx0 + gap) / (cw + gap)));
        int x0 = bx0 + (bx1 - bx0 - (cols * (cw + gap) - gap)) / 2;
        for (int i = 0; i < Emotes.ALL.length; i++) {
            Emotes.Emote e = Emotes.ALL[i];
            int x = x0 + (i % cols) * (cw + gap), y = by0 + 6 + (i / cols) * (ch + gap);
            boolean hov = inWorld && Ui.in(mx, my, x, y, x + cw, y + ch);
            Ui.roundBordered(g, x, y, x + cw, y + ch, 8, hov ? Colors.accent() : Theme.cardBorder(), Theme.card());
            Icons.draw(g, "emote", x + 9, y + 11, hov ? Colors.accent() : Colors.TEXT2, 1);
            Ui.text(g, e.name(), x + 28, y + 9, Colors.TEXT);
            Ui.text(g, e.endless() ? "Until you move" : String.format(Locale.ROOT, "%.1f s", e.seconds()),
                    x + 28, y + 20, Colors.TEXT3);
            // The screen is closed before the emote starts.
            if (inWorld) click(x, y, x + cw, y + ch, () -> {
                Platform.setScreen(null);
                Emotes.playMine(e.id());
            });
        }
        int rows = (Emotes.ALL.length + cols - 1) / cols;
        // The hint sits 6 px below the last card row.
        int y = by0 + 6 + rows * (ch + gap) + 6;
        String hint = inWorld
                ? "Friends and players on your server with Norlanex Mod see your emotes. Quick wheel: B"
                : "Join a world to play emotes.";
        Ui.centered(g, Ui.trim(hint, bx1 - bx0), (bx0 + bx1) / 2, y, Colors.TEXT3);
    }
}
