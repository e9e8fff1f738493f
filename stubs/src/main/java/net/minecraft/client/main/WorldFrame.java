// Stand-in host, not the game: the world's tick and the world part of each frame. The 3D world is not
// drawn (a plain sky and ground stand behind the HUD, with the entities drawn as WorldView shows them);
// each frame calls, in a real client's order, the game methods the mod's mixins hook and keeps what
// came back, which line() prints as key=value.
package net.minecraft.client.main;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.minecraft.*;
import org.joml.Matrix4f;

public final class WorldFrame {
    public final class_757 renderer = new class_757();
    public final class_898 dispatcher = new class_898();
    public final class_897 names = new class_897();
    public final class_824 blockEntities = new class_824();
    public final class_702 particles = new class_702();
    public final class_846 sections = new class_846();
    public final class_1059 blocks = new class_1059(class_2960.method_60656("textures/atlas/blocks.png"));
    public final class_1059 particleAtlas = new class_1059(class_2960.method_60656("textures/atlas/particles.png"));
    public final class_591 model = new class_591();
    public final class_340 debug = new class_340();
    public final List<class_2586> blockEntityList = new ArrayList<>();
    private final Map<String, Object> last = new LinkedHashMap<>();
    private final Random random = new Random(1);
    private int uploaded, worldTicks, chunkX, chunkZ;

    // The world round the spawn: things near and far ahead (+z), the block entities and a fire block.
    public void populate(class_638 w) {
        w.entities.add(named(new class_1309(), "Dummy", 0.5, 2.5));
        w.entities.add(named(new class_1542(), "", 3, 12));
        w.entities.add(named(new class_742(), "Alex", -4, 20));
        w.entities.add(named(new class_1533(), "", 6, 40));
        w.entities.add(named(new class_1309(), "Villager", -8, 48));
        w.entities.add(named(new class_1303(), "", 2, 80));
        w.entities.add(named(new class_1309(), "Wanderer", 10, 90));
        w.entities.add(named(new class_742(), "Sara", 0, 120));
        blockEntityList.clear();
        blockEntityList.add(new class_2586(new class_2338(2, 64, 5)));
        blockEntityList.add(new class_2586(new class_2338(-3, 64, 30)));
        blockEntityList.add(new class_2586(new class_2338(4, 64, 70)));
        blockEntityList.add(new class_2580(new class_2338(0, 64, 100)));
        w.fire = new class_2338(4, 64, 0);
        particles.particles.clear();
        uploaded = worldTicks = 0;
        chunkX = Integer.MIN_VALUE;
    }

    private static class_1297 named(class_1297 e, String name, double x, double z) {
        e.name = class_2561.method_43470(name);
        if (e instanceof class_742) e.uuid = class_4844.method_54140(name).id;
        if (e instanceof class_1542 || e instanceof class_1303) e.width = e.height = 0.25f;
        e.x = x;
        e.y = 64;
        e.z = z;
        return e;
    }

    public void tick(class_310 mc) {
        class_638 w = mc.field_1687;
        class_746 p = mc.field_1724;
        worldTicks++;
        w.tick();
        p.tick(mc, w);
        if (mc.server != null && ++mc.server.ticks == 20) Worlds.icon(mc);
        blocks.method_4612();
        particleAtlas.method_4612();
        for (int i = 0; i < 60; i++) particles.method_3058(new class_703(20 + random.nextInt(20)));
        particles.method_3057();
        int cx = (int) Math.floor(p.x / 16), cz = (int) Math.floor(p.z / 16), r = mc.field_1690.method_42503().method_41753();
        if (cx != chunkX || cz != chunkZ) {
            chunkX = cx;
            chunkZ = cz;
            // The sections round the new chunk are built anew; the count drawn starts again.
            uploaded = 0;
            for (int i = 0; i < (2 * r + 1) * (2 * r + 1); i++) sections.schedule(this::build);
        }
    }

    // One chunk section's mesh, built on the dispatcher's worker from its 16^3 blocks; the upload task
    // then passes over it on the render thread and hands the old mesh back to be freed.
    private Runnable build() {
        int[] mesh = new int[4096];
        // Each section's mesh here is the same fixed pattern of 4096 ints, read from no block. The
        // game builds a section's mesh from the blocks in that section. So every build costs the
        // same work, whatever the world holds.
        for (int i = 0; i < 4096; i++) mesh[i] = (int) (i * 31L % 7);
        return () -> {
            long sum = 0;
            for (int pass = 0; pass < 8; pass++) for (int v : mesh) sum += v ^ pass;
            if (sum >= 0) uploaded++;
            sections.release(new class_11517());
        };
    }

    public void render(class_310 mc, class_332 g) {
        last.clear();
        class_638 w = mc.field_1687;
        class_746 p = mc.field_1724;
        boolean firstPerson = mc.field_1690.method_31044() == class_5498.field_26664;
        class_4184 camera = new class_4184();
        camera.method_19321(w, p, !firstPerson, mc.field_1690.method_31044() == class_5498.field_26666, 1f);
        float fov = renderer.method_3196(camera, 1f, true);
        long time = w.data.method_217();
        float rain = w.method_8430(1f), thunder = w.method_8478(1f);
        put("fov", fov);
        put("camera", String.format("%.1f/%.1f", camera.method_19330(), camera.method_19329()));
        put("time", time);
        put("rain", rain);
        put("thunder", thunder);
        backdrop(g.frame, time, rain, thunder, mc.field_1690.method_42473().method_41753());
        int before = uploaded;
        sections.method_22761();
        int r = mc.field_1690.method_42503().method_41753();
        mc.field_1769.renderedSections = Math.min(uploaded, (2 * r + 1) * (2 * r + 1));
        put("uploads", uploaded - before);
        put("queued", sections.pending());
        class_243 eye = p.method_33571();
        class_4604 frustum = new class_4604(eye.field_1352, eye.field_1350, camera.method_19330(), fov,
                g.frame.getWidth() / (double) g.frame.getHeight(), mc.field_1690.method_42503().method_41753() * 16);
        WorldView view = new WorldView(eye, camera, !firstPerson, fov, g.frame.getWidth(), g.frame.getHeight());
        int drawn = 0, culled = 0, tags = 0, tagsCulled = 0;
        for (class_1297 e : List.copyOf(w.entities)) {
            if (e == p && firstPerson) continue;
            if (!dispatcher.method_3950(e, frustum, eye.field_1352, eye.field_1351, eye.field_1350)) {
                culled++;
                continue;
            }
            drawn++;
            double dx = e.x - eye.field_1352, dy = e.y - eye.field_1351, dz = e.z - eye.field_1350;
            boolean tag = false;
            if (!e.method_5477().getString().isEmpty() && e != mc.method_1560()) {
                if (tag = names.method_3921(e, dx * dx + dy * dy + dz * dz)) tags++;
                else tagsCulled++;
            }
            if (e instanceof class_742 pl) {
                class_10055 state = new class_10055();
                state.field_53528 = pl.method_5628();
                state.walk = pl.sprinting ? 0.6f : 0f;
                model.method_62110(state);
                class_8685 skin = pl.method_52814();
                String pose = String.format("%.2f/%.2f", model.field_3401.field_3654 + 0f, model.field_27433.field_3654 + 0f);
                if (pl == p) {
                    put("pose", pose);
                    skin(skin);
                } else put("pose." + pl.method_5477().getString(), pose);
            }
            view.entity(e, e instanceof class_742 ? model : null, tag);
        }
        view.flush(g.frame);
        put("entities", drawn);
        put("culled", culled);
        put("tags", tags);
        put("tagsCulled", tagsCulled);
        blockEntities.prepare(eye);
        int be = 0;
        for (class_2586 b : blockEntityList) if (blockEntities.method_74348(b, 1f, null) != null) be++;
        put("blockEntities", be);
        put("blockEntitiesCulled", blockEntityList.size() - be);
        put("particles", particles.method_3052());
        renderer.handDrawn = false;
        if (firstPerson) {
            skin(p.method_52814());
            renderer.method_3172(1f, false, new Matrix4f());
        }
        put("hand", renderer.handDrawn);
        int fw = g.method_51421(), fh = g.method_51443();
        // The game draws the player's arm model here. This draws a plain box 40 pixels wide
        // instead, from three quarters across and down the frame to its bottom edge, and only
        // while the hand renderer reports drawing and field_1842 is off.
        if (renderer.handDrawn && !mc.field_1690.field_1842) g.method_25294(fw * 3 / 4, fh * 3 / 4, fw * 3 / 4 + 40, fh, 0xFFC08A60);
        class_4603.fireY = Float.NaN;
        if (p.fireTicks > 0 && firstPerson) class_4603.method_23070(new class_4587(), new class_4597(), new class_1058());
        put("fire", Float.isNaN(class_4603.fireY) ? "-" : String.format("%.2f", class_4603.fireY));
        if (!Float.isNaN(class_4603.fireY)) {
            // The game draws its fire overlay texture; this fills a translucent orange band
            // instead. Its top row is set by fireY: with fh 480, a fireY of 0 puts the top at row
            // 360, and 0.5 puts it at row 240.
            int top = Math.round(fh * (0.75f - class_4603.fireY * 0.5f));
            g.method_25294(0, Math.min(fh, top), fw, fh, 0x80FF7010);
        }
        put("animation", blocks.animationTicks + "/" + worldTicks);
        put("gamma", String.format("%.2f", mc.field_1690.method_42473().method_41753()));
        put("sections", mc.field_1769.renderedSections);
        put("threads", Thread.currentThread().getPriority() + "/" + sections.builderPriority());
    }

    // After the HUD: the debug overlay while F3 is open.
    public void debug(class_310 mc, class_332 g) {
        debug.drawn = false;
        if (mc.field_61504.open) debug.method_1846(g);
        put("debug", debug.drawn);
    }

    private void skin(class_8685 s) {
        put("skin", s.comp_1626() instanceof class_12079.class_10726 t ? t.id() : "-");
        put("cape", s.comp_1627() instanceof class_12079.class_10726 t ? t.id() : "-");
    }

    private void put(String key, Object value) {
        last.put(key, value instanceof Float f ? String.format("%.2f", f) : value);
    }

    public String line() {
        StringBuilder b = new StringBuilder();
        last.forEach((k, v) -> b.append(b.length() == 0 ? "" : " ").append(k).append('=').append(v));
        return b.toString();
    }

    // Sky by the time of day (darker in rain and thunder) over plain ground that the gamma lifts.
    private static void backdrop(BufferedImage img, long time, float rain, float thunder, double gamma) {
        // The game's sky is not one flat colour; here a single colour follows the time. Time 6000
        // gives sun 1 (full day), and 18000 gives sun 0. Full rain scales the light by 0.6. The
        // ground never goes below 0.2 of its day colour, or below gamma/16 when that is higher.
        double sun = Math.cos((time % 24000 - 6000) / 24000.0 * 2 * Math.PI) * 0.5 + 0.5;
        float light = (float) sun * (1 - rain * 0.4f) * (1 - thunder * 0.4f);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(class_332.mix(0x0A0E1C, 0x78A7FF, light)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight() * 11 / 20);
        g.setColor(new Color(class_332.mix(0x14200E, 0x5B8F3A, Math.max((float) Math.min(1, gamma / 16), Math.max(0.2f, light)))));
        g.fillRect(0, img.getHeight() * 11 / 20, img.getWidth(), img.getHeight());
        g.dispose();
    }
}
