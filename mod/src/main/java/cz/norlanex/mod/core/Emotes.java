/*
 * Keeps one running emote per player UUID in a shared map: playMine adds one for the local player,
 * playFor adds one for others, and tick expires them each client tick. active and pose take an
 * entity id and resolve it to a UUID through the current level before looking in the map. playMine
 * saves the camera mode once and switches it, and tick puts that saved mode back as soon as the
 * local player's entry is gone, so the map and the saved mode must change together. Vanilla mode
 * blocks playMine, active and pose.
 */
package cz.norlanex.mod.core;

import com.google.gson.JsonObject;

import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.social.Bridge;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_630;

/**
 * In-world procedural emotes for the local player and other players. Playing one of your own
 * switches the camera out of first person until the emote ends.
 */
public final class Emotes {
    private Emotes() {}

    /**
     * seconds is the play length; zero or below marks an endless emote.
     */
    public record Emote(String id, String name, float seconds) {
        /** Endless emotes run until the player moves. */
        public boolean endless() { return seconds <= 0; }
    }

    /**
     * These ids are matched by byId and by the switch in pose; an id with no case there still runs
     * but leaves the model unposed.
     */
    public static final Emote[] ALL = {
            new Emote("wave", "Wave", 2.4f),
            new Emote("dance", "Dance", 4.0f),
            new Emote("clap", "Clap", 2.4f),
            new Emote("facepalm", "Facepalm", 2.4f),
            new Emote("sit", "Sit", 0f),               // endless - sit until you move
            new Emote("salute", "Salute", 2.2f),
            new Emote("bow", "Bow", 2.0f),
            new Emote("dab", "Dab", 1.8f)
    };

    /**
     * Linear search over ALL; an unknown id returns null, which playMine and playFor treat as a
     * no-op.
     */
    public static Emote byId(String id) {
        for (Emote e : ALL) if (e.id().equals(id)) return e;
        return null;
    }

    /**
     * Holds the wall-clock start in milliseconds and the anchor position used for movement checks;
     * x stays NaN until a position is recorded, which is how tick spots an entry from playFor.
     */
    private static final class Running {
        final Emote emote; final long start;
        double x = Double.NaN, y, z;
        Running(Emote emote, long start) { this.emote = emote; this.start = start; }
        Emote emote() { return emote; }
        long start() { return start; }
    }

    /**
     * Keyed by player UUID, so a new emote replaces any one still running for that player.
     */
    private static final Map<UUID, Running> RUNNING = new ConcurrentHashMap<>();
    /**
     * Camera mode in use before the local emote started; null means no restore is pending.
     */
    private static class_5498 cameraBefore;

    /** Starts one of the built-in procedural emotes for the local player. */
    public static void playMine(String id) {
        Emote e = byId(id);
        class_310 mc = class_310.method_1551();
        // Unknown ids, a missing local player or Vanilla mode leave everything untouched.
        if (e == null || mc.field_1724 == null || ModuleManager.vanilla()) return;
        Running r = new Running(e, System.currentTimeMillis());
        // The anchor is recorded now so that tick can cancel the emote once the player moves off.
        r.x = mc.field_1724.method_23317(); r.y = mc.field_1724.method_23318(); r.z = mc.field_1724.method_23321();
        RUNNING.put(mc.field_1724.method_5667(), r);
        // Saving only when nothing is saved keeps the first mode across back-to-back emotes;
        // otherwise a second play would store the already switched mode and the camera would never
        // come back.
        if (cameraBefore == null) {
            cameraBefore = mc.field_1690.method_31044();
            mc.field_1690.method_31043(class_5498.field_26666);
        }
        // The id is posted off-thread, and only when the bridge reports it is available.
        if (Bridge.available()) {
            JsonObject b = new JsonObject();
            b.addProperty("id", id);
            Bridge.async(() -> Bridge.post("/emote", b));
        }
    }

    /** Starts an emote for another player. */
    public static void playFor(UUID player, String id) {
        Emote e = byId(id);
        // No position is recorded here; tick fills it in the first time it finds the player in the
        // level.
        if (e != null) RUNNING.put(player, new Running(e, System.currentTimeMillis()));
    }

    /** Expires finished timed emotes. Endless emotes also stop when the player moves away. */
    public static void tick(class_310 mc) {
        // Nothing to expire and no camera to restore.
        if (RUNNING.isEmpty() && cameraBefore == null) return;
        long now = System.currentTimeMillis();
        RUNNING.entrySet().removeIf(en -> {
            Running r = en.getValue();
            // Timed emotes end on time alone: a 2.4 s wave is removed once more than 2400 ms have
            // passed.
            if (!r.emote().endless()) return now - r.start() > r.emote().seconds() * 1000;
            // Endless emotes are dropped after ten minutes (600000 ms) even if the player never
            // moves.
            if (now - r.start() > 10 * 60 * 1000) return true;
            class_1657 p = mc.field_1687 == null ? null : mc.field_1687.method_18470(en.getKey());
            // A player not found in the level keeps the entry instead of losing it.
            if (p == null) return false;
            // First sighting of a playFor entry: record the anchor and keep the emote this tick.
            if (Double.isNaN(r.x)) { r.x = p.method_23317(); r.y = p.method_23318(); r.z = p.method_23321(); return false; }
            return moved(r, p.method_23317(), p.method_23318(), p.method_23321());
        });
        // Movement cancels the local player's emote whether it is timed or endless; once none
        // remains the saved camera mode is put back.
        if (mc.field_1724 != null) {
            Running mine = RUNNING.get(mc.field_1724.method_5667());
            if (mine != null && moved(mine, mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321())) {
                RUNNING.remove(mc.field_1724.method_5667());
                mine = null;
            }
            if (mine == null && cameraBefore != null) {
                mc.field_1690.method_31043(cameraBefore);
                cameraBefore = null;
            }
        } else {
            // Without a local player there is nothing to pose or restore, so all state is dropped.
            RUNNING.clear();
            cameraBefore = null;
        }
    }

    private static boolean moved(Running r, double x, double y, double z) {
        // More than 0.4 horizontally or 0.5 vertically counts as moving; a step of 0.3 on both x
        // and z gives about 0.42 and cancels.
        return Math.hypot(x - r.x, z - r.z) > 0.4 || Math.abs(y - r.y) > 0.5;
    }

    /**
     * True only when Vanilla mode is off, the id resolves to an entity in the current level, and
     * that entity's UUID has an entry.
     */
    public static boolean active(int entityId) {
        if (RUNNING.isEmpty() || ModuleManager.vanilla()) return false;
        var level = class_310.method_1551().field_1687;
        class_1297 ent = level == null ? null : level.method_8469(entityId);
        return ent != null && RUNNING.containsKey(ent.method_5667());
    }

    /** Layers a pose onto the player model for a running emote (blends in/out over the curve). */
    public static void pose(int entityId, class_630 head, class_630 body, class_630 rightArm, class_630 leftArm, class_630 rightLeg, class_630 leftLeg) {
        if (RUNNING.isEmpty() || ModuleManager.vanilla()) return;
        var level = class_310.method_1551().field_1687;
        if (level == null) return;
        class_1297 ent = level.method_8469(entityId);
        if (ent == null) return;
        Running r = RUNNING.get(ent.method_5667());
        if (r == null) return;
        // t is seconds since the emote started.
        float t = (System.currentTimeMillis() - r.start()) / 1000f;
        float d = r.emote().seconds();
        // For a 2.4 s wave, k is 0.4 at t = 0.1, 1 through the middle, 0.4 again at t = 2.3 and
        // negative past 2.4.
        float k = r.emote().endless()
                ? Math.min(1f, t / 0.25f)                 // sit in, then hold until you move
                : Math.min(1f, Math.min(t / 0.25f, (d - t) / 0.25f)); // fade in / out
        // Past the end of a timed emote but before tick removes it, k is negative and the model is
        // left as it is.
        if (k <= 0) return;
        switch (r.emote().id()) {
            case "wave" -> set(rightArm, -2.7f, 0f, 0.25f + (float) Math.sin(t * 9) * 0.35f, k);
            case "dance" -> {
                float s = (float) Math.sin(t * 7);
                set(rightArm, -2.4f + s * 0.4f, 0, 0.5f, k);
                set(leftArm, -2.4f - s * 0.4f, 0, -0.5f, k);
                set(body, 0, s * 0.35f, 0, k);
                set(head, 0, -s * 0.3f, s * 0.12f, k);
                set(rightLeg, s * 0.3f, 0, 0.08f, k);
                set(leftLeg, -s * 0.3f, 0, -0.08f, k);
            }
            case "clap" -> {
                float s = (float) Math.abs(Math.sin(t * 11));
                set(rightArm, -1.35f, -0.25f - s * 0.35f, 0, k);
                set(leftArm, -1.35f, 0.25f + s * 0.35f, 0, k);
            }
            case "facepalm" -> {
                set(rightArm, -2.15f, -0.55f, 0, k);
                set(head, 0.4f, 0, 0, k);
            }
            case "sit" -> {
                set(rightLeg, -1.45f, 0.12f, 0, k);
                set(leftLeg, -1.45f, -0.12f, 0, k);
                float drop = 10f * k;                           // lower the body while seated
                for (class_630 p : new class_630[]{head, body, rightArm, leftArm, rightLeg, leftLeg}) p.field_3656 += drop;
                set(rightArm, -0.65f, 0, 0.05f, k);
                set(leftArm, -0.65f, 0, -0.05f, k);
            }
            case "salute" -> set(rightArm, -2.55f, -0.75f, 0.25f, k);
            case "bow" -> {
                // The bow ramps over 35% of its length at each end: for d = 2.0 the ramp is 0.7 s,
                // so s is 0.5 at t = 0.35 and clamped to 1 between 0.7 and 1.3 s.
                float s = Math.max(0f, Math.min(1f, Math.min(t / (d * 0.35f), (d - t) / (d * 0.35f))));
                s = s * s * (3 - 2 * s); // smoothstep so the bow lands fully and eases out
                float a = 0.6f * s * k; // forward lean
                float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
                float py = 12f - 12f * ca, pz = -12f * sa; // pivot slides forward as the torso folds
                // Unlike set, these fields are assigned outright, so the bow replaces the incoming
                // pose instead of blending it; only the lean angle scales with k.
                body.field_3654 = a; body.field_3656 = py; body.field_3655 = pz;
                head.field_3654 = a + 0.15f * s * k; head.field_3656 = py; head.field_3655 = pz;
                for (class_630 arm : new class_630[]{rightArm, leftArm}) {
                    arm.field_3654 = a * 0.9f; arm.field_3656 = py + 2f * ca; arm.field_3655 = pz + 2f * sa;
                }
                // Arm roll blends toward a slight outward splay with the usual k weighting.
                rightArm.field_3674 += (0.08f - rightArm.field_3674) * k;
                leftArm.field_3674 += (-0.08f - leftArm.field_3674) * k;
            }
            case "dab" -> {
                set(head, 0.55f, -0.45f, 0, k);
                set(rightArm, -2.3f, 0.4f, 0.6f, k);
                set(leftArm, -1.55f, 1.05f, 0, k);
            }
            default -> {}
        }
    }

    /** Blend a model part toward a target pose by k (so poses ease in/out instead of snapping). */
    private static void set(class_630 p, float x, float y, float z, float k) {
        // Each axis moves the fraction k of the way to its target: from 0 toward -2.7 with k = 0.4
        // gives -1.08, and k = 1 lands exactly on it.
        p.field_3654 += (x - p.field_3654) * k; p.field_3675 += (y - p.field_3675) * k; p.field_3674 += (z - p.field_3674) * k;
    }
}
