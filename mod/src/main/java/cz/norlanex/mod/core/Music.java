package cz.norlanex.mod.core;

import com.google.gson.JsonObject;

import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.social.Bridge;

import java.time.Duration;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/** Poller + transport control for media playback, fed by the companion's
 *  /media endpoint. The HUD paints from the static fields. */
public final class Music {

    private Music() {}

    /** Latest snapshot. Strings are "" when the bridge didn't report them. */
    public static volatile String title = "", artist = "", source = "";
    public static volatile double position, duration;
    public static volatile boolean playing, canSeek;
    /** When [position] was sampled, so the readout can extrapolate between polls. */
    public static volatile long at;

    private static volatile long lastPoll;
    private static volatile boolean busy;

    public static boolean known() { return !title.isEmpty(); }

    /** Best-effort playhead, interpolated between the once-a-second polls
     *  and capped at the track duration when one is known. */
    public static double livePosition() {
        // Extrapolates only while playing: position 30.0 sampled 1500 ms ago gives 31.5.
        double p = position + (playing ? (System.currentTimeMillis() - at) / 1000.0 : 0.0);
        // A duration of 0 means unknown, so no cap is applied.
        return duration > 0 ? Math.min(duration, p) : p;
    }

    /** Refresh the snapshot off-thread, at most once per second. */
    public static void poll() {
        long now = System.currentTimeMillis();
        // busy stops requests from overlapping; lastPoll is set before the request, so a slow
        // reply still holds off the next one for a second.
        if (busy || now - lastPoll < 1000 || !Bridge.available()) return;
        lastPoll = now;
        busy = true;
        Bridge.async(() -> Bridge.get("/media", Duration.ofSeconds(3))).whenComplete((o, err) -> {
            busy = false;
            if (err != null || o == null) return;
            read(o);
        });
    }

    private static void read(JsonObject o) {
        title = str(o, "title");
        artist = str(o, "artist");
        source = str(o, "source");
        position = num(o, "position");
        duration = num(o, "duration");
        // Missing fields read as false, so an incomplete reply shows paused and not seekable.
        playing = o.has("playing") && o.get("playing").getAsBoolean();
        canSeek = o.has("canSeek") && o.get("canSeek").getAsBoolean();
        // Stamped after position is stored, so extrapolation restarts from this sample.
        at = System.currentTimeMillis();
    }

    /** Send a transport command to the bridge. Play/pause flips the display
     *  optimistically so the HUD answers instantly. */
    public static void command(String cmd) {
        if (!Bridge.available()) { say("§cNorlanex Client isn't running"); return; }
        if (cmd.equals("playPause")) {
            // Freeze the extrapolated playhead before flipping, so pausing keeps the shown time
            // and resuming carries on from it.
            position = livePosition();
            at = System.currentTimeMillis();
            playing = !playing;
        }
        JsonObject body = new JsonObject();
        body.addProperty("command", cmd);
        Bridge.async(() -> Bridge.post("/media/command", body)).whenComplete((o, err) -> {
            // Zeroing lastPoll lets the next poll() run at once, unless one is still in flight.
            lastPoll = 0; // pull the confirmed state on the next poll
            if (err != null) say("§c" + (err.getCause() != null ? err.getCause().getMessage() : err.getMessage()));
        });
    }

    public static void say(String text) {
        var mc = class_310.method_1551();
        // Runs on the client thread and drops the message while mc.field_1724 is null.
        mc.execute(() -> { if (mc.field_1724 != null) Platform.actionBar(class_2561.method_43470(text)); });
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0.0;
    }
}
