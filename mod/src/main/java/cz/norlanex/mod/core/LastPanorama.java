package cz.norlanex.mod.core;

import cz.norlanex.mod.compat.PanoramaTex;
import cz.norlanex.mod.module.ModuleManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_5498;

/**
 * Replaces the title-screen panorama with six faces captured in the last world played. The vanilla
 * panorama stays in use whenever a face file is missing. Capture is skipped when Iris or Oculus
 * is loaded.
 */
public final class LastPanorama {
    private LastPanorama() {
    }

    private static boolean busy; // a capture round is in progress
    /**
     * -1 guarantees the first refresh reloads. 0 means the vanilla panorama was reloaded.
     */
    private static long loadedAt = -1; // max face mtime for which the textures were reloaded; -1 = none

    /** &lt;config dir&gt;/norlanex-panorama */
    private static Path root() {
        return Loader.configDir().resolve("norlanex-panorama");
    }

    public static Path face(int i) {
        return root().resolve("screenshots").resolve("panorama_" + i + ".png");
    }

    /** On until Borderless is ready, then follows the theme setting. */
    public static boolean enabled() {
        // True before startup finishes loading the config, then follows the theme setting.
        return !Borderless.ready || ModuleManager.THEME.lastPanorama();
    }

    /** Are the last-panorama faces live on the menu right now? */
    public static boolean shown() {
        // True only once refresh has loaded captured faces, since a newest mtime above 0 is
        // needed.
        return loadedAt > 0 && enabled();
    }

    /** Are all six faces captured from a previous session? */
    public static boolean available() {
        for (int i = 0; i < 6; i++) if (!Files.isRegularFile(face(i))) return false;
        return true;
    }

    /**
     * Capture the six panorama faces from the current world, with the camera in first person.
     */
    public static void capture(class_310 mc) {
        // busy stops a second capture from starting while one is still running.
        if (busy || !enabled() || mc.field_1687 == null || mc.field_1724 == null) return;
        if (Loader.isModLoaded("iris") || Loader.isModLoaded("oculus")) return;
        busy = true;
        class_5498 camera = mc.field_1690.method_31044();
        try {
            Files.createDirectories(root().resolve("screenshots"));
            // Forces first person for the capture. The finally block restores the previous mode
            // even if the capture throws.
            mc.field_1690.method_31043(class_5498.field_26664);
            // Renders and saves the six faces panorama_0..5.
            mc.method_35698(root().toFile());
            NorlanexLog.info("Saved title panorama from " + mc.field_1724.method_24515().method_23854());
        } catch (Throwable t) {
            NorlanexLog.warn("Couldn't capture the title panorama: " + t);
        } finally {
            mc.field_1690.method_31043(camera);
            busy = false;
        }
    }

    /** Reload the textures if the faces on disk changed. Called when the title screen opens. */
    public static void refresh() {
        // Stays 0 when disabled or when any face is missing. A switch between captured and vanilla
        // faces therefore also differs from loadedAt.
        long newest = 0;
        if (enabled() && available()) {
            for (int i = 0; i < 6; i++) {
                try {
                    // A face whose mtime can't be read is left out of the maximum.
                    newest = Math.max(newest, Files.getLastModifiedTime(face(i)).toMillis());
                } catch (Exception ignored) {
                }
            }
        }
        if (newest == loadedAt) return;
        loadedAt = newest;
        PanoramaTex.reload();
    }

    /**
     * Map a vanilla title panorama texture to the captured face file, or null when it is not replaced.
     */
    public static Path replacement(String namespace, String path) {
        if (!"minecraft".equals(namespace)
                || !path.startsWith("textures/gui/title/background/panorama_") || !enabled() || !available())
            return null;
        String n = path.substring("textures/gui/title/background/panorama_".length());
        // Accepts exactly one digit from 0 to 5 plus ".png". For example, "panorama_3.png" maps to
        // face 3, and "panorama_overlay.png" to null.
        if (n.length() != 5 || !n.endsWith(".png") || n.charAt(0) < '0' || n.charAt(0) > '5') return null;
        return face(n.charAt(0) - '0');
    }
}
