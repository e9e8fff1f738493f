/*
 * Software-rasterizes a 64x64 player skin onto an ARGB pixel buffer as a six-box figure seen from
 * a given yaw and pitch. boxes gives the model geometry and texture origins, and faceRect maps
 * each box face to a rectangle of the skin. render walks every enabled box through a Rasterizer,
 * which draws one screen quad per texel against a depth buffer. Each drawn pixel can also record a
 * packed hit id in Opts.pick, which texel and mirror turn back into a skin coordinate or the
 * matching texel on the opposite limb.
 */
package cz.norlanex.mod.core;

import java.util.Arrays;

public final class SkinRender3D {

    /**
     * Part indices double as positions in the array returned by boxes and as bit numbers in
     * Opts.parts, so their order must match that array.
     */
    public static final int HEAD = 0, BODY = 1, RIGHT_ARM = 2, LEFT_ARM = 3, RIGHT_LEG = 4, LEFT_LEG = 5;

    public static final String[] PART_NAMES =
            {"Head", "Body", "R arm", "L arm", "R leg", "L leg"};

    /**
     * Face indices are stored in three bits of a packed hit, so they must stay below 8.
     */
    public static final int FRONT = 0, BACK = 1, RIGHT = 2, LEFT = 3, TOP = 4, BOTTOM = 5;

    private SkinRender3D() {
    }

    /**
     * Per-call options read by render and the Rasterizer; of these, only the pick array is written
     * to.
     */
    public static final class Opts {
        public float zoom = 1f;

        /**
         * Vertical offset in model units; render multiplies it by the pixel scale and adds it to
         * the screen centre.
         */
        public float panY;

        /**
         * Bit mask of visible parts, one bit per part index; the default has all six bits set.
         */
        public int parts = 0b111111;

        public boolean base = true;

        public boolean overlay = true;

        /**
         * Optional buffer the size of the output that receives the packed hit plus one for each
         * pixel drawn from an active layer, and 0 elsewhere.
         */
        public int[] pick;

        /**
         * Packed hit of a texel to draw lightened with white edges; -1 matches nothing because
         * packed hits are never negative.
         */
        public int hover = -1;

        public int hover2 = -1;

        public boolean grid;

        /**
         * -1 means no layer is being edited; 0 or 1 selects base or overlay, fading the other
         * layer and showing near-transparent overlay texels as ghosts.
         */
        public int activeLayer = -1;
    }

    /**
     * Corner (x0,y0,z0) in model units, size w,h,d in texels, texture origins (u,v) for the base
     * layer and (ou,ov) for the overlay, and the outward offset used for the overlay shell.
     */
    public record Box(int part, float x0, float y0, float z0,
                      int w, int h, int d, int u, int v, int ou, int ov, float inflate) {
    }

    /**
     * Builds the six boxes in part-index order; slim narrows both arms from 4 to 3 texels and
     * shifts the right arm so it still ends flush with the body at x = -4.
     */
    public static Box[] boxes(boolean slim) {
        int a = slim ? 3 : 4;
        return new Box[]{
                new Box(HEAD, -4, 24, -4, 8, 8, 8, 0, 0, 32, 0, 0.5f),
                new Box(BODY, -4, 12, -2, 8, 12, 4, 16, 16, 16, 32, 0.25f),
                new Box(RIGHT_ARM, -4 - a, 12, -2, a, 12, 4, 40, 16, 40, 32, 0.25f),
                new Box(LEFT_ARM, 4, 12, -2, a, 12, 4, 32, 48, 48, 48, 0.25f),
                new Box(RIGHT_LEG, -4, 0, -2, 4, 12, 4, 0, 16, 0, 32, 0.25f),
                new Box(LEFT_LEG, 0, 0, -2, 4, 12, 4, 16, 48, 0, 48, 0.25f)
        };
    }

    /**
     * Returns {x, y, width, height} of one face in the unwrapped-box layout: top and bottom fill
     * the first d rows, and right, front, left and back sit side by side below them. For the head
     * (u=0, v=0, w=h=d=8), FRONT gives {8, 8, 8, 8} and BACK gives {24, 8, 8, 8}; BOTTOM and any
     * unmatched face value take the default branch.
     */
    public static int[] faceRect(Box b, int face, boolean outer) {
        int u = outer ? b.ou : b.u, v = outer ? b.ov : b.v, w = b.w, h = b.h, d = b.d;
        return switch (face) {
            case TOP -> new int[]{u + d, v, w, d};
            case BACK -> new int[]{u + d * 2 + w, v + d, w, h};
            case RIGHT -> new int[]{u, v + d, d, h};
            case FRONT -> new int[]{u + d, v + d, w, h};
            case LEFT -> new int[]{u + d + w, v + d, d, h};
            default -> new int[]{u + d + w, v, w, d};
        };
    }

    // Bit layout: layer(1) | part(3) | face(3) | column(4) | row(4)
    public static int pack(int layer, int part, int face, int i, int j) {
        // Part and face must be 0..7 and column and row 0..15, or they spill into the neighbouring
        // fields; faces are at most 12 texels wide, so they fit. Example: pack(1, HEAD, FRONT, 3,
        // 5) = 16384 + 48 + 5 = 16437.
        return (layer << 14) | (part << 11) | (face << 8) | (i << 4) | j;
    }

    /**
     * Each decoder shifts its field down and masks it to its width, reversing pack.
     */
    public static int layer(int hit) {
        return (hit >> 14) & 1;
    }

    public static int part(int hit) {
        return (hit >> 11) & 7;
    }

    public static int face(int hit) {
        return (hit >> 8) & 7;
    }

    public static int col(int hit) {
        return (hit >> 4) & 15;
    }

    public static int row(int hit) {
        return hit & 15;
    }

    /**
     * Turns a hit into an {x, y} skin texel by offsetting the face rectangle of its layer; layer 1
     * uses the overlay origins.
     */
    public static int[] texel(int hit, boolean slim) {
        Box b = boxes(slim)[part(hit)];
        int[] rect = faceRect(b, face(hit), layer(hit) == 1);
        return new int[]{rect[0] + col(hit), rect[1] + row(hit)};
    }

    /**
     * Maps a hit to the matching texel on the other side of the figure: limbs swap with their
     * counterparts, RIGHT and LEFT faces swap, and the column is flipped within the face width,
     * keeping row and layer. Head and body keep their part, so only their column is reversed.
     * Example: classic right-arm FRONT column 0 becomes left-arm FRONT column 3 (width 4); with
     * slim arms the width is 3, so it becomes column 2.
     */
    public static int mirror(int hit, boolean slim) {
        int mp = switch (part(hit)) {
            case RIGHT_ARM -> LEFT_ARM;
            case LEFT_ARM -> RIGHT_ARM;
            case RIGHT_LEG -> LEFT_LEG;
            case LEFT_LEG -> RIGHT_LEG;
            default -> part(hit);
        };
        int face = face(hit);
        int mf = face == RIGHT ? LEFT : face == LEFT ? RIGHT : face;
        // The width comes from the base rectangle; both layers of a box share w and d, so it holds
        // for overlay hits too.
        int fw = faceRect(boxes(slim)[mp], mf, false)[2];
        return pack(layer(hit), mp, mf, fw - 1 - col(hit), row(hit));
    }

    public static void render(int[] skin, boolean slim, float yawDeg, float pitchDeg,
                              int[] out, int w, int h) {
        render(skin, slim, yawDeg, pitchDeg, out, w, h, new Opts());
    }

    /**
     * Draws into out, a w*h row-major ARGB buffer, and reads skin as 64 pixels per row. Depth
     * grows towards the viewer, so filling zbuf with the lowest float lets the first surface at
     * any pixel win.
     */
    public static void render(int[] skin, boolean slim, float yawDeg, float pitchDeg,
                              int[] out, int w, int h, Opts o) {
        Arrays.fill(out, 0);
        if (o.pick != null) Arrays.fill(o.pick, 0);
        float[] zbuf = new float[w * h];
        Arrays.fill(zbuf, -Float.MAX_VALUE);

        double yaw = Math.toRadians(yawDeg), pitch = Math.toRadians(pitchDeg);
        Rasterizer r = new Rasterizer(skin, out, zbuf, w, h, (float) Math.cos(yaw),
                (float) Math.sin(yaw), (float) Math.cos(pitch), (float) Math.sin(pitch), o);
        // At zoom 1, 36 model units span the output height, while the figure spans y 0..32 plus
        // inflation, which leaves a margin. Example: h = 168 gives about 4.67 pixels per unit.
        r.scale = (h / 36.0f) * o.zoom;
        r.cx = w / 2f;
        // project subtracts 16 from y, so the model point (0, 16, 0) lands on (cx, cy) when panY
        // is 0.
        r.cy = h / 2f + o.panY * r.scale;

        // First pass: base texels, plus overlay texels that are opaque or below the cutoff; face()
        // holds translucent overlay texels back because it compares each texel with
        // translucentPass.
        for (Box b : boxes(slim)) {
            if ((o.parts & 1 << b.part) == 0) continue;
            if (o.base) r.faces(b, 0f, false);
            if (o.overlay) r.faces(b, b.inflate, true);
        }
        // Translucent overlay texels are blended in a second pass, after all opaque geometry
        if (o.overlay) {
            // The flag stays set for the rest of this call. These texels blend over finished
            // geometry without writing depth, so one translucent texel never hides another.
            r.translucentPass = true;
            for (Box b : boxes(slim)) {
                if ((o.parts & 1 << b.part) != 0) r.faces(b, b.inflate, true);
            }
        }
    }

    /**
     * Holds one render call's buffers, view rotation and scale, plus scratch state (the reused
     * Corner and the corner arrays) that every quad overwrites, so an instance must not be shared
     * between concurrent renders.
     */
    private static final class Rasterizer {

        final int[] skin, out;
        final float[] zbuf;
        final int w, h;
        final float cyaw, syaw, cp, sp;
        final Opts o;

        float scale, cx, cy;

        boolean translucentPass;
        /**
         * Opacity of the current translucent texel, set in face() just before its quad and read by
         * quad.
         */
        float alpha = 1f;

        /**
         * Screen x, y and depth of the current quad's four corners, filled by project and then
         * grown by quad.
         */
        final float[] px = new float[4], py = new float[4], pz = new float[4];

        Rasterizer(int[] skin, int[] out, float[] zbuf, int w, int h,
                   float cyaw, float syaw, float cp, float sp, Opts o) {
            this.skin = skin;
            this.out = out;
            this.zbuf = zbuf;
            this.w = w;
            this.h = h;
            this.cyaw = cyaw;
            this.syaw = syaw;
            this.cp = cp;
            this.sp = sp;
            this.o = o;
        }

        /**
         * Draws all six faces of b, pushed out by inf on every side so the overlay shell encloses
         * the base. Each callback yields a texel corner and two edge vectors: a follows column
         * index i, and b follows row index j. Example: head overlay with inf 0.5 gives X0 = -4.5
         * and X1 = 4.5, so each of the 8 columns is sx = 1.125 units wide. The fixed light factors
         * darken every face but the top.
         */
        void faces(Box b, float inf, boolean outer) {
            float X0 = b.x0 - inf, X1 = b.x0 + b.w + inf;
            float Y0 = b.y0 - inf, Y1 = b.y0 + b.h + inf;
            float Z0 = b.z0 - inf, Z1 = b.z0 + b.d + inf;
            int bw = b.w, bh = b.h, bd = b.d;
            float sx = (X1 - X0) / bw, sy = (Y1 - Y0) / bh, sz = (Z1 - Z0) / bd;
            face(b, FRONT, outer, 0.95f, (i, j, c) -> c.set(X0 + i * sx, Y1 - j * sy, Z1, sx, 0, 0, 0, -sy, 0));
            face(b, BACK, outer, 0.70f, (i, j, c) -> c.set(X1 - i * sx, Y1 - j * sy, Z0, -sx, 0, 0, 0, -sy, 0));
            face(b, RIGHT, outer, 0.80f, (i, j, c) -> c.set(X0, Y1 - j * sy, Z0 + i * sz, 0, 0, sz, 0, -sy, 0));
            face(b, LEFT, outer, 0.80f, (i, j, c) -> c.set(X1, Y1 - j * sy, Z1 - i * sz, 0, 0, -sz, 0, -sy, 0));
            face(b, TOP, outer, 1.00f, (i, j, c) -> c.set(X0 + i * sx, Y1, Z0 + j * sz, sx, 0, 0, 0, 0, sz));
            face(b, BOTTOM, outer, 0.60f, (i, j, c) -> c.set(X0 + i * sx, Y0, Z1 - j * sz, sx, 0, 0, 0, 0, -sz));
        }

        /**
         * Writes the corner of texel (i, j) into a shared Corner instead of allocating one per
         * texel.
         */
        interface Cell {
            void at(int i, int j, Corner c);
        }

        /**
         * A texel's 3D corner and its two edge vectors; the quad spans corner, +a, +a+b and +b.
         */
        static final class Corner {

            float x, y, z, ax, ay, az, bx, by, bz;

            void set(float x, float y, float z, float ax, float ay, float az, float bx, float by, float bz) {
                this.x = x;
                this.y = y;
                this.z = z;
                this.ax = ax;
                this.ay = ay;
                this.az = az;
                this.bx = bx;
                this.by = by;
                this.bz = bz;
            }
        }

        private final Corner corner = new Corner();

        /**
         * Draws one face texel by texel. The normal is the cross product of the edges of cell
         * (0,0), and with these windings it points into the box: FRONT gives (0, 0, -sx*sy). A
         * face is therefore visible when its rotated normal has negative z.
         */
        void face(Box b, int face, boolean outer, float light, Cell cell) {
            cell.at(0, 0, corner);
            float nx = corner.ay * corner.bz - corner.az * corner.by;
            float ny = corner.az * corner.bx - corner.ax * corner.bz;
            float nz = corner.ax * corner.by - corner.ay * corner.bx;
            float[] n = rot(nx, ny, nz);
            // Skip faces turned away from the viewer
            if (-n[2] <= 0.0001f) return;

            int[] rect = SkinRender3D.faceRect(b, face, outer);
            int layer = outer ? 1 : 0;

            boolean editing = o.activeLayer >= 0;
            boolean active = !editing || o.activeLayer == layer;
            for (int j = 0; j < rect[3]; j++) {
                for (int i = 0; i < rect[2]; i++) {
                    int tx = rect[0] + i, ty = rect[1] + j;
                    // Keeps the 64-per-row indexing below inside the 64x64 skin.
                    if (tx >= 64 || ty >= 64) continue;
                    int c = skin[ty * 64 + tx];
                    int a = c >>> 24;

                    int mode = MODE_SOLID;
                    // Only overlay texels with alpha from ALPHA_CUTOFF to 254 are translucent, and
                    // each texel is drawn only in the pass whose translucentPass matches. Example:
                    // alpha 128 waits for the second pass, while alpha 255 and alpha 10 are
                    // handled in the first.
                    boolean translucent = outer && a >= ALPHA_CUTOFF && a < 255;
                    if (translucent != translucentPass) continue;
                    if (outer) {
                        // Nearly transparent overlay texels stay hidden unless their own layer is
                        // being edited; then they are drawn as ghosts so they can still be picked.
                        if (a < ALPHA_CUTOFF) {
                            if (!editing || !active) continue;
                            mode = MODE_GHOST;
                        } else if (!active) {
                            mode = MODE_FADED;
                        } else if (translucent) {
                            mode = MODE_TRANSLUCENT;
                            alpha = a / 255f;
                        }
                    } else {
                        // Base-layer texels are drawn opaque whatever alpha is stored.
                        c |= 0xFF000000;
                    }

                    int hit = SkinRender3D.pack(layer, b.part, face, i, j);
                    boolean hl = hit == o.hover || hit == o.hover2;
                    cell.at(i, j, corner);
                    // The colour is lit by the face factor at full alpha. Inactive layers pass
                    // pick id 0, so pick values are hit + 1 and 0 means nothing pickable.
                    quad(corner, shade(c | 0xFF000000, light), active ? hit + 1 : 0, hl, mode);
                }
            }
        }

        /**
         * Rotates about the vertical axis by yaw, then about the x axis by pitch; the returned z
         * is depth, with larger values nearer the viewer.
         */
        float[] rot(float x, float y, float z) {
            float x1 = x * cyaw + z * syaw;
            float z1 = -x * syaw + z * cyaw;
            float y2 = y * cp - z1 * sp;
            float z2 = y * sp + z1 * cp;
            return new float[]{x1, y2, z2};
        }

        /**
         * Orthographic projection with no perspective divide; screen y grows downward, so the
         * rotated y is subtracted.
         */
        void project(int k, float x, float y, float z) {
            float[] p = rot(x, y - 16f, z);
            px[k] = cx + p[0] * scale;
            py[k] = cy - p[1] * scale;
            pz[k] = p[2];
        }

        /**
         * Fills one texel quad. det is the signed screen area spanned by the first two edges. In
         * the edge test, s and t are the pixel centre's coordinates in that edge basis (Cramer's
         * rule), and lw is about one pixel in those units: a 16x16-pixel cell gives det 256 and lw
         * 1/16.
         */
        void quad(Corner c, int color, int pickId, boolean highlight, int mode) {
            project(0, c.x, c.y, c.z);
            project(1, c.x + c.ax, c.y + c.ay, c.z + c.az);
            project(2, c.x + c.ax + c.bx, c.y + c.ay + c.by, c.z + c.az + c.bz);
            project(3, c.x + c.bx, c.y + c.by, c.z + c.bz);
            float depth = (pz[0] + pz[1] + pz[2] + pz[3]) / 4f;

            float ox = px[0], oy = py[0];
            float ex = px[1] - ox, ey = py[1] - oy;
            float fx = px[3] - ox, fy = py[3] - oy;
            float det = ex * fy - ey * fx;

            // Outlines are skipped on cells of about 2x2 pixels or less, where they would cover
            // the whole cell.
            boolean edges = (o.grid || highlight) && Math.abs(det) > 4f;

            // Grow the quad by half a pixel outward to close seams between neighbouring cells
            float mx = (px[0] + px[1] + px[2] + px[3]) / 4f;
            float my = (py[0] + py[1] + py[2] + py[3]) / 4f;
            for (int k = 0; k < 4; k++) {
                float dx = px[k] - mx, dy = py[k] - my;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                if (len > 1e-4f) {
                    px[k] += dx / len * 0.5f;
                    py[k] += dy / len * 0.5f;
                }
            }

            int minX = Math.max(0, (int) Math.floor(min4(px)));
            int maxX = Math.min(w - 1, (int) Math.ceil(max4(px)));
            int minY = Math.max(0, (int) Math.floor(min4(py)));
            int maxY = Math.min(h - 1, (int) Math.ceil(max4(py)));

            float lw = edges ? 1f / (float) Math.sqrt(Math.abs(det)) : 0f;

            int fill = highlight ? lighten(color) : color;

            for (int y = minY; y <= maxY; y++) {
                float fyy = y + 0.5f;
                for (int x = minX; x <= maxX; x++) {
                    float fxx = x + 0.5f;
                    if (!inside(fxx, fyy)) continue;
                    int idx = y * w + x;

                    // A strictly nearer depth is required, so at equal depths the first drawn
                    // surface stays.
                    if (depth <= zbuf[idx]) continue;

                    // Faded texels mix in 35% of their colour and leave depth and pick untouched.
                    if (mode == MODE_FADED) {
                        out[idx] = blend(out[idx], fill, 0.35f);
                        continue;
                    }
                    // Translucent texels blend by their own alpha and record the pick id, but do
                    // not write depth.
                    if (mode == MODE_TRANSLUCENT) {
                        out[idx] = blend(out[idx], fill, alpha);
                        if (o.pick != null) o.pick[idx] = pickId;
                        continue;
                    }

                    // Solid and ghost pixels claim the depth; a ghost keeps the colour beneath and
                    // adds a white tint, 8% normally or 55% when highlighted.
                    zbuf[idx] = depth;
                    int col = mode == MODE_GHOST
                            ? (highlight ? blend(out[idx], 0xFFFFFFFF, 0.55f)
                            : blend(out[idx], 0xFFFFFFFF, 0.08f))
                            : fill;
                    if (edges) {
                        float qx = fxx - ox, qy = fyy - oy;
                        float s = (qx * fy - qy * fx) / det;
                        float t = (ex * qy - ey * qx) / det;
                        boolean onEdge = s < lw || s > 1f - lw || t < lw || t > 1f - lw;
                        // Edge pixels become white on a highlighted cell and 82% of the cell
                        // colour otherwise.
                        if (onEdge) col = highlight ? 0xFFFFFFFF : shade(col, 0.82f);
                    }
                    out[idx] = col;
                    if (o.pick != null) o.pick[idx] = pickId;
                }
            }
        }

        /**
         * Convex point-in-quad test: the point is inside when its cross products with the four
         * edges never take both signs, so either winding works; values within 0.001 of zero count
         * as on an edge.
         */
        boolean inside(float x, float y) {
            boolean pos = false, neg = false;
            for (int k = 0; k < 4; k++) {
                int l = (k + 1) & 3;
                float e = (px[l] - px[k]) * (y - py[k]) - (py[l] - py[k]) * (x - px[k]);
                if (e > 0.001f) pos = true;
                else if (e < -0.001f) neg = true;
                if (pos && neg) return false;
            }
            return true;
        }

        static float min4(float[] a) {
            return Math.min(Math.min(a[0], a[1]), Math.min(a[2], a[3]));
        }

        static float max4(float[] a) {
            return Math.max(Math.max(a[0], a[1]), Math.max(a[2], a[3]));
        }

        /**
         * Scales each RGB channel by k with truncation and keeps alpha; for example, 200 at 0.8
         * becomes 160.
         */
        static int shade(int c, float k) {
            int r = (int) (((c >> 16) & 255) * k);
            int g = (int) (((c >> 8) & 255) * k);
            int b = (int) ((c & 255) * k);
            return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
        }

        /**
         * Linear mix of c over under by k. Over a fully transparent pixel it returns c's colour
         * with alpha round(255*k), so k = 0.35 gives 89; otherwise the result is opaque.
         */
        static int blend(int under, int c, float k) {
            if (under >>> 24 == 0) {
                return (c & 0x00FFFFFF) | (Math.round(255f * k) << 24);
            }
            int r = Math.round(((under >> 16) & 255) * (1 - k) + ((c >> 16) & 255) * k);
            int g = Math.round(((under >> 8) & 255) * (1 - k) + ((c >> 8) & 255) * k);
            int b = Math.round((under & 255) * (1 - k) + (c & 255) * k);
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        /**
         * Moves each channel two fifths of the way to 255 using integer division; for example, 100
         * becomes 100 + 310/5 = 162.
         */
        static int lighten(int c) {
            int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            r += (255 - r) * 2 / 5;
            g += (255 - g) * 2 / 5;
            b += (255 - b) * 2 / 5;
            return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
        }

        /**
         * Overlay alpha below 26 counts as transparent.
         */
        static final int ALPHA_CUTOFF = 0x1A;
        static final int MODE_SOLID = 0, MODE_FADED = 1, MODE_GHOST = 2, MODE_TRANSLUCENT = 3;
    }
}
