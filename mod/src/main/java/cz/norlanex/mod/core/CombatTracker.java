package cz.norlanex.mod.core;

import com.google.gson.JsonObject;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

/** Combat session tracking: current combo, last reach, session K/D and PvP stats. */
public final class CombatTracker {
    private CombatTracker() {}

    public static int combo;
    public static double lastReach = -1;
    public static long lastHitMs;
    public static int kills, deaths;

    // PvP session stats, reset each time they are taken.
    private static int pvpKills, pvpDeaths, pvpHits, pvpBestCombo;

    public static final long SESSION_START = System.currentTimeMillis();

    private static int lastHurtTime;
    private static boolean wasDead;
    private static class_1309 lastTarget;
    private static long lastTargetMs;

    /** Called when the player attacks an entity. Measures true reach + builds the combo. */
    public static void onAttack(class_1297 target) {
        class_746 p = class_310.method_1551().field_1724;
        if (p == null) return;
        class_243 eye = p.method_33571();
        class_238 box = target.method_5829();
        // Clamping the eye onto the box gives the closest hitbox point. Reach is the distance to
        // it, 0 when the eye is inside the box.
        double cx = Math.max(box.field_1323, Math.min(eye.field_1352, box.field_1320));
        double cy = Math.max(box.field_1322, Math.min(eye.field_1351, box.field_1325));
        double cz = Math.max(box.field_1321, Math.min(eye.field_1350, box.field_1324));
        lastReach = eye.method_1022(new class_243(cx, cy, cz));

        long now = System.currentTimeMillis();
        // Only hits on a living target whose field_6235 is 0 extend the combo; other hits are
        // still recorded below.
        if (target instanceof class_1309 le && le.field_6235 == 0) {
            combo++;
            if (target instanceof class_1657) {
                pvpHits++;
                pvpBestCombo = Math.max(pvpBestCombo, combo);
            }
        }
        // Any attack restarts the 3 s idle window, even one that didn't extend the combo.
        lastHitMs = now;
        if (target instanceof class_1309 le2) {
            lastTarget = le2;
            lastTargetMs = now;
        }
    }

    /** Called each client tick — resets the combo on getting hurt / going idle, counts deaths and kills. */
    public static void tick() {
        class_746 p = class_310.method_1551().field_1724;
        if (p == null) return;
        long now = System.currentTimeMillis();
        // A rise in our own field_6235 counts as getting hurt and breaks the combo.
        if (p.field_6235 > lastHurtTime) combo = 0;
        lastHurtTime = p.field_6235;
        if (now - lastHitMs > 3000) combo = 0;

        boolean dead = p.method_29504();
        // Edge-triggered, so one death is counted once however many ticks it lasts.
        if (dead && !wasDead) {
            deaths++;
            pvpDeaths++;
            AutoClip.moment("death");
        }
        wasDead = dead;

        // A recently-hit target that then died (or was removed as killed) counts as a kill.
        if (lastTarget != null) {
            // Only counts as a kill within 4 s of the last hit on that target.
            if (now - lastTargetMs > 4000) lastTarget = null;
            else if (lastTarget.method_29504()
                    || (lastTarget.method_31481()
                            && lastTarget.method_35049() == class_1297.class_5529.field_26998)) {
                // Any living target counts toward kills. Only players count as PvP kills and
                // trigger a clip.
                kills++;
                if (lastTarget instanceof class_1657) {
                    pvpKills++;
                    AutoClip.moment("kill");
                }
                lastTarget = null;
            }
        }
    }

    /** Snapshot of the PvP session stats; null when there was no PvP activity. */
    public static synchronized JsonObject takePvp() {
        // Best combo alone doesn't make a snapshot. Counters reset after reading, so each call
        // reports activity since the previous one.
        if (pvpKills == 0 && pvpDeaths == 0 && pvpHits == 0) return null;
        JsonObject o = new JsonObject();
        o.addProperty("kills", pvpKills);
        o.addProperty("deaths", pvpDeaths);
        o.addProperty("hits", pvpHits);
        o.addProperty("bestCombo", pvpBestCombo);
        pvpKills = pvpDeaths = pvpHits = pvpBestCombo = 0;
        return o;
    }
}
