/*
 * Supplies a small texture showing the current user's skin as a rotating 3D figure. canvas starts
 * a background load whenever it sees a new user UUID and returns null until pixels arrive. After
 * that it renders through SkinRender3D into a shared buffer and uploads it, but only when the skin
 * or the yaw has changed. load prefers the skin stored by Sync, falls back to the session profile
 * service, and publishes pixels and slim through volatile fields.
 */
package cz.norlanex.mod.core;

import com.google.gson.JsonParser;

import cz.norlanex.mod.compat.Tex;
import cz.norlanex.mod.social.Sync;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_310;

public final class TitleSkin {

    private TitleSkin() {
    }

    public static final int CW = 96, CH = 168;

    private static volatile int[] pixels;
    private static volatile boolean slim;

    private static volatile boolean loading;
    private static UUID loadedFor;

    private static Tex canvas;

    public static Tex canvas(float yaw) {
        UUID me = class_310.method_1551().method_1548().method_44717();
        // loadedFor is set before the load starts, so each UUID is fetched only once while it
        // stays current, even if that load fails.
        if (me != null && !me.equals(loadedFor) && !loading) {
            loadedFor = me;
            loading = true;
            Shots.async(() -> load(me));
        }
        int[] px = pixels;
        if (px == null) return null;

        if (canvas == null) canvas = Tex.canvas(CW, CH);

        // Re-render only when the skin is new or the yaw has changed noticeably
        if (px != drawnPixels || Float.isNaN(drawnYaw) || Math.abs(yaw - drawnYaw) > 0.5f) {
            // Pitch is fixed at 8 degrees, and OUT is reused on every call before being uploaded.
            SkinRender3D.render(px, slim, yaw, 8f, OUT, CW, CH);
            canvas.pixels(OUT);
            drawnYaw = yaw;
            drawnPixels = px;
        }
        return canvas;
    }

    private static final int[] OUT = new int[CW * CH];
    private static float drawnYaw = Float.NaN;
    private static int[] drawnPixels;

    private static void load(UUID me) {
        try {

            BufferedImage img = null;
            boolean isSlim = false;

            Sync.Skin own = Sync.skin(me);
            if (own != null && own.file() != null) {
                img = ImageIO.read(new File(own.file()));
                isSlim = own.slim();
            }

            // Fall back to the skin from the Mojang profile
            if (img == null) {
                var http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6))
                        .followRedirects(HttpClient.Redirect.NORMAL).build();
                // The profile endpoint takes the UUID without dashes; the norlanex.sessionProfile
                // system property can replace its base URL.
                String id = me.toString().replace("-", "");
                String body = http.send(HttpRequest.newBuilder(
                                URI.create(System.getProperty("norlanex.sessionProfile",
                                        "https://sessionserver.mojang.com/session/minecraft/profile/") + id))
                                .timeout(Duration.ofSeconds(8)).build(),
                        HttpResponse.BodyHandlers.ofString()).body();
                var profile = JsonParser.parseString(body).getAsJsonObject();
                // The first property's value is Base64 JSON holding the texture URL and, for slim
                // skins, metadata.model "slim".
                String value = profile.getAsJsonArray("properties").get(0)
                        .getAsJsonObject().get("value").getAsString();
                var textures = JsonParser.parseString(new String(Base64.getDecoder().decode(value),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                var skin = textures.getAsJsonObject("textures").getAsJsonObject("SKIN");
                isSlim = skin.has("metadata")
                        && "slim".equals(skin.getAsJsonObject("metadata").get("model").getAsString());
                byte[] png = http.send(HttpRequest.newBuilder(
                                URI.create(skin.get("url").getAsString().replace("http://", "https://")))
                                .timeout(Duration.ofSeconds(8)).build(),
                        HttpResponse.BodyHandlers.ofByteArray()).body();
                img = ImageIO.read(new ByteArrayInputStream(png));
            }

            // Only images 64 pixels wide are accepted; anything else leaves the current pixels in
            // place.
            if (img == null || img.getWidth() != 64) return;

            // Redrawing into a 64x64 ARGB image fixes the pixel format, and a 64x32 image leaves
            // the lower half transparent.
            BufferedImage full = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            var g = full.createGraphics();
            g.drawImage(img, 0, 0, null);
            g.dispose();
            // slim is written before pixels, so a reader that sees the new pixels also sees the
            // matching model.
            slim = isSlim;
            pixels = full.getRGB(0, 0, 64, 64, null, 0, 64);
        } catch (Exception ignored) {
        } finally {
            // Failures are swallowed, and clearing loading lets a later change of user start a new
            // load.
            loading = false;
        }
    }
}
