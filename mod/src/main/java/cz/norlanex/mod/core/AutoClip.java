package cz.norlanex.mod.core;

import com.google.gson.JsonObject;

import cz.norlanex.mod.social.Bridge;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Requests an automatic clip through the bridge on notable in-game moments.
 * Does nothing when the bridge isn't available.
 */
public final class AutoClip {
    private AutoClip() {}

    /**
     * Starts at 0, so the first moment always passes the debounce. Moments inside the 5 s window
     * are dropped, not queued.
     */
    private static long last;

    public static void moment(String reason) {
        if (!Bridge.available()) return;
        long now = System.currentTimeMillis();
        if (now - last < 5_000) return; // debounce between clips
        last = now;
        JsonObject b = new JsonObject();
        b.addProperty("reason", reason);
        Bridge.async(() -> Bridge.post("/clip/auto", b));
    }

    /** Hooked from the system-message listener: watch for our own advancements. */
    public static void systemMessage(class_2561 msg) {
        if (msg == null || !(msg.method_10851() instanceof class_2588 tc)) return;
        String key = tc.method_11022();
        if (!key.startsWith("chat.type.advancement.")) return;
        Object[] args = tc.method_11023();
        class_746 player = class_310.method_1551().field_1724;
        if (player == null || args.length == 0) return;
        // The first argument may be a text component or a plain value. Comparing it with our own
        // display name (with any team prefix) keeps other players' advancements from triggering a clip.
        String who = args[0] instanceof class_2561 t ? t.getString() : String.valueOf(args[0]);
        if (who.equals(player.method_5476().getString())) moment("advancement");
    }
}
