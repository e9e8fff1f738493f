package cz.norlanex.mod.core;

import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.module.impl.PerformanceModule;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1531;
import net.minecraft.class_1533;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2580;
import net.minecraft.class_2586;
import net.minecraft.class_2640;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Render culling for entities, name tags and block entities.
 *
 * <p><b>Entities</b> are culled in two ways (see {@link PerformanceModule}):
 * <ol>
 *   <li><b>Distance</b> — past {@code entityDistanceSq()} (or {@code smallDistanceSq()} for small things)
 *       entities are skipped. Players are untouched.
 *   <li><b>Occlusion</b> (mode {@code 1}) — entities behind solid blocks are skipped, but only beyond
 *       {@link #NEAR_SQ}; close objects are never occlusion-tested. The check is amortised and cached per entity.
 * </ol>
 *
 * <p><b>Block entities</b> ({@link #cullBlockEntity}) are culled by distance only.
 */
public final class Culling {
    private Culling() {}

    /** Per-entity visibility derived from the amortised ray test. */
    private static final class Vis {
        boolean hidden;        // current verdict
        int hiddenChecks;      // consecutive checks that found it occluded (hysteresis to avoid popping)
        long checkedAt;        // when it was last ray-tested
        long seenAt;           // last time it was considered for culling (for sweeping gone entities)
    }

    private static final Map<Integer, Vis> cache = new HashMap<>();
    /**
     * A single mutable position is reused for every block lookup in clear(), avoiding an
     * allocation per ray step.
     */
    private static final class_2338.class_2339 POS = new class_2338.class_2339();
    private static long lastFrame = -1;
    private static long lastSweep;
    private static int checksThisFrame;

    public static int culledEntities;       // entities skipped in the last finished frame

    private static int culledEntitiesFrame; // running count this frame; snapshotted in endFrame()

    // Occlusion tuning. Close objects are never occlusion-tested.
    private static final int NEAR_SQ = 8 * 8;       // only entities farther than this get occlusion tested
    /**
     * This caps ray tests, not rays. Each test traces up to 9 segments, so at most 108 rays run
     * per frame.
     */
    private static final int MAX_CHECKS_PER_FRAME = 12;
    /**
     * 60 ms between re-tests of one entity, before the per-id stagger is added.
     */
    private static final long RECHECK_NS = 60L * 1_000_000L;

    /** Whether entity {@code e} should be culled for viewpoint {@code cam} this frame. May bump the cull count. */
    public static boolean cullEntity(class_1297 e, double camX, double camY, double camZ) {
        PerformanceModule m = ModuleManager.PERFORMANCE;
        if (m == null || !m.enabled()) return false;
        int mode = m.entityCullingMode();
        // Mode 0 turns entity culling off. Any mode other than 1 stops after the distance check.
        if (mode == 0) return false;
        class_310 mc = class_310.method_1551();
        if (e == mc.method_1560() || e == mc.field_1724) return false;     // never hide the camera/you

        boolean player = e instanceof class_1657;
        double dx = e.method_23317() - camX, dy = e.method_23318() - camY, dz = e.method_23321() - camZ;
        double dSq = dx * dx + dy * dy + dz * dz;
        // Small things get their own (usually shorter) range; everything else uses the general distance.
        boolean small = e instanceof class_1542 || e instanceof class_1303
            || e instanceof class_1531 || e instanceof class_1533;
        // Both limits are squared distances, compared with dSq without taking a square root.
        double range = small ? m.smallDistanceSq() : m.entityDistanceSq();
        // Players skip the distance check. The result goes through count(), so distance culls are
        // counted too.
        if (!player && dSq > range) return count(true);

        // Mode 1 — occlusion, and only once something is far away: near objects are never culled here.
        if (mode != 1 || dSq < NEAR_SQ) return false;
        if (player && !m.cullPlayers()) return false;
        // Entities for which any of these three checks holds are never occlusion-culled.
        if (e.method_5851() || e.method_5765() || e.method_5782()) return false;

        class_238 bb = e.method_5829();
        if (bb.method_17939() > 3 || bb.method_17940() > 4) return false;           // large entities are never culled
        class_638 level = mc.field_1687;
        if (level == null) return false;

        long now = System.nanoTime();
        long frame = PerfMonitor.frameNo();
        // The budget resets on the first call of each new frame. The 5 s sweep also only runs from
        // here, so it needs occlusion tests to be happening.
        if (frame != lastFrame) { lastFrame = frame; checksThisFrame = 0; if (now - lastSweep > 5_000_000_000L) sweep(now); }
        Vis v = cache.computeIfAbsent(e.method_5628(), k -> new Vis());
        v.seenAt = now;

        // The low four bits of the id add 0–15 ms to the wait. For example, id 37 gives 37 & 15 =
        // 5, so the entity is re-tested no sooner than 65 ms after its last test.
        long due = v.checkedAt + RECHECK_NS + (e.method_5628() & 15) * 1_000_000L;   // staggered so entities re-check in different frames
        // Once 12 tests have run this frame, later entities keep their previous verdict until a
        // frame with spare budget.
        if (now >= due && checksThisFrame < MAX_CHECKS_PER_FRAME) {
            checksThisFrame++;
            v.checkedAt = now;
            boolean visible = visible(level, camX, camY, camZ, bb);
            // A single visible result resets the streak and un-hides the entity on that same
            // check.
            v.hiddenChecks = visible ? 0 : v.hiddenChecks + 1;
            v.hidden = v.hiddenChecks >= 2;                 // two bad checks in a row before hiding → no edge flicker
        }
        return count(v.hidden);
    }

    /** Bumps the per-frame counter when {@code culled}; returns it. Used by every entity cull path. */
    private static boolean count(boolean culled) {
        if (culled) culledEntitiesFrame++;
        return culled;
    }

    /** End of a rendered frame: publish this frame's cull count and reset. */
    static void endFrame() {
        // Only entity culls are counted here. Name tags and block entities skipped elsewhere don't
        // add to this count.
        culledEntities = culledEntitiesFrame;
        culledEntitiesFrame = 0;
    }

    private static void sweep(long now) {
        lastSweep = now;
        // Drops entries unseen for over 5 s. An entity that comes back starts with a fresh,
        // unhidden entry.
        cache.values().removeIf(v -> now - v.seenAt > 5_000_000_000L);
    }

    /** Visible if any of a few rays from the eye to points inside the shrunk box gets through. */
    private static boolean visible(class_638 level, double camX, double camY, double camZ, class_238 bb) {
        // Trace to 9 points inside a shrunk box: centre, top centre, the four top corners, bottom centre and two
        // bottom corners. The shrink keeps points off the box faces.
        double ix = Math.min(0.15, bb.method_17939() * 0.30);
        // The inset is the smaller of 0.15 and 30% of the extent. For example, 0.25 gives 0.075,
        // and anything from 0.5 up gives 0.15, so a thin box never turns inside out.
        double iy = Math.min(0.15, bb.method_17940() * 0.30);
        double iz = Math.min(0.15, bb.method_17941() * 0.30);
        double x0 = bb.field_1323 + ix, x1 = bb.field_1320 - ix;
        double y0 = bb.field_1322 + iy, y1 = bb.field_1325 - iy;
        double z0 = bb.field_1321 + iz, z1 = bb.field_1324 - iz;
        double mx = (bb.field_1323 + bb.field_1320) * 0.5, my = (bb.field_1322 + bb.field_1325) * 0.5, mz = (bb.field_1321 + bb.field_1324) * 0.5; // midpoints
        // The centre is tried first because most visible entities finish after this one ray.
        if (clear(level, camX, camY, camZ, mx, my, mz)) return true;   // centre — fast path
        if (clear(level, camX, camY, camZ, mx, y1, mz)) return true;   // top
        if (clear(level, camX, camY, camZ, x0, y1, z0)) return true;   // top corners
        if (clear(level, camX, camY, camZ, x1, y1, z1)) return true;
        if (clear(level, camX, camY, camZ, x1, y1, z0)) return true;
        if (clear(level, camX, camY, camZ, x0, y1, z1)) return true;
        if (clear(level, camX, camY, camZ, mx, y0, mz)) return true;   // bottom
        // Only two opposite bottom corners are traced, against four on top.
        if (clear(level, camX, camY, camZ, x0, y0, z0)) return true;   // bottom corners
        if (clear(level, camX, camY, camZ, x1, y0, z1)) return true;
        return false;
    }

    /** True when the segment from the eye (x0,y0,z0) to a point on/in the box (x1,y1,z1) crosses no occluding block. */
    private static boolean clear(class_638 level, double x0, double y0, double z0, double x1, double y1, double z1) {
        int bx = floor(x0), by = floor(y0), bz = floor(z0);
        int ex = floor(x1), ey = floor(y1), ez = floor(z1);
        double dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        // Signum yields -1, 0 or 1, and a NaN component also ends up as 0.
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        // tD* is the fraction of the segment spent crossing one whole block on that axis, and tM*
        // is the fraction reached at the first boundary. A zero component gets MAX_VALUE, so that
        // axis is never chosen to step.
        double tDx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tDy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tDz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tMx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? (bx + 1 - x0) : (x0 - bx)) * tDx;
        double tMy = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? (by + 1 - y0) : (y0 - by)) * tDy;
        double tMz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? (bz + 1 - z0) : (z0 - bz)) * tDz;
        // Each pass steps exactly one axis, so the walk takes |Δx|+|Δy|+|Δz| steps to reach the
        // target cell. For example, going from block (0,0,0) to (3,-2,1) takes 6 steps.
        int steps = Math.abs(ex - bx) + Math.abs(ey - by) + Math.abs(ez - bz);
        for (int i = 0; i < steps; i++) {                  // bounded by |Δblock| so it can never spin forever
            if (tMx < tMy && tMx < tMz) { bx += sx; tMx += tDx; }
            else if (tMy < tMz) { by += sy; tMy += tDy; }
            else { bz += sz; tMz += tDz; }
            // The target cell returns before its block is read, and the eye's own cell is never
            // read, so blocks at either end never occlude.
            if (bx == ex && by == ey && bz == ez) return true;   // reached the target block unobstructed
            // A ray reaching into an unloaded chunk is conservatively treated as visible.
            if (level.method_2935().method_21730(bx >> 4, bz >> 4) == null) return true;
            class_2680 s = level.method_8320(POS.method_10103(bx, by, bz));
            if (s.method_26216()) return false;             // a solid block sits in front of the entity
        }
        return true;
    }

    /**
     * Truncation rounds toward zero, so negative values step down one: -2.3 truncates to -2 and
     * becomes -3. 2.7 gives 2, and an exact -3.0 stays -3.
     */
    private static int floor(double v) { int i = (int) v; return v < i ? i - 1 : i; }

    /** Whether to skip name-tag rendering for an object {@code distSq} blocks from the camera (0 = never). */
    public static boolean cullNameTag(double distSq) {
        PerformanceModule m = ModuleManager.PERFORMANCE;
        if (m == null || !m.enabled()) return false;
        double max = m.nameTagDistanceSq();
        // A limit of zero or below turns name-tag culling off.
        return max > 0 && distSq > max;
    }

    /** Whether to skip rendering block entity {@code be} for the camera at {@code cam} this frame. */
    public static boolean cullBlockEntity(class_2586 be, class_243 cam) {
        PerformanceModule m = ModuleManager.PERFORMANCE;
        if (m == null || !m.enabled() || !m.blockEntityCulling()) return false;
        if (be instanceof class_2580 || be instanceof class_2640) return false; // these types are never culled
        class_2338 p = be.method_11016();
        // Distance is measured from the block's centre. A block at (10, 64, 10) with the camera at
        // (0.5, 64.5, 0.5) gives 10²+0²+10² = 200.
        double dx = p.method_10263() + 0.5 - cam.field_1352, dy = p.method_10264() + 0.5 - cam.field_1351, dz = p.method_10260() + 0.5 - cam.field_1350;
        return dx * dx + dy * dy + dz * dz > m.blockEntityDistanceSq();
    }

}
