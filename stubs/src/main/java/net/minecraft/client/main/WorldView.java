// Stand-in host, not the game: a plain picture of what stands in the world, seen from the camera with
// the frame's FOV (no blocks): each entity drawn is a flat box with its name tag, a player a figure of
// its skin's faces (and the outline of its cape) in its model's pose. Nearer things cover farther ones.
package net.minecraft.client.main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.class_1297;
import net.minecraft.class_12079;
import net.minecraft.class_1542;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_8685;

final class WorldView {
    private record Job(double depth, Consumer<Graphics2D> draw) {
    }

    // A model part: pivot x, box corner and size (model pixels, y down, front at -z), then the skin's
    // front and back faces (u, v) on a texture of tw x th.
    private record Part(double px, double x0, double y0, double z0, double w, double h, double d,
            int fu, int fv, int bu, int bv, int tw, int th) {
    }

    private static final Part[] PARTS = {
            new Part(0, -4, -8, -4, 8, 8, 8, 8, 8, 24, 8, 64, 64), // head
            new Part(0, -4, 0, -2, 8, 12, 4, 20, 20, 32, 20, 64, 64), // body
            new Part(-5, -3, -2, -2, 4, 12, 4, 44, 20, 52, 20, 64, 64), // right arm
            new Part(5, -1, -2, -2, 4, 12, 4, 36, 52, 44, 52, 64, 64), // left arm
            new Part(-1.9, -2, 0, -2, 4, 12, 4, 4, 20, 12, 20, 64, 64), // right leg
            new Part(1.9, -2, 0, -2, 4, 12, 4, 20, 52, 28, 52, 64, 64)}; // left leg
    private static final Part CAPE = new Part(0, -5, 0, 0, 10, 16, 1, 12, 1, 1, 1, 64, 32);

    private final double x, y, z, f;
    private final double[] fw, rt, up;
    private final int w, h;
    private final List<Job> jobs = new ArrayList<>();

    // The camera at the eye, or in a detached view 4 blocks back along its look, as the game places it.
    WorldView(class_243 eye, class_4184 camera, boolean detached, float fov, int w, int h) {
        double yaw = Math.toRadians(camera.method_19330()), pitch = Math.toRadians(camera.method_19329());
        fw = new double[] {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        rt = new double[] {-Math.cos(yaw), 0, -Math.sin(yaw)};
        up = new double[] {rt[1] * fw[2] - rt[2] * fw[1], rt[2] * fw[0] - rt[0] * fw[2], rt[0] * fw[1] - rt[1] * fw[0]};
        double back = detached ? 4 : 0;
        x = eye.field_1352 - fw[0] * back;
        y = eye.field_1351 - fw[1] * back;
        z = eye.field_1350 - fw[2] * back;
        f = h / 2.0 / Math.tan(Math.toRadians(fov) / 2);
        this.w = w;
        this.h = h;
    }

    // {screen x, screen y, depth} of a point, or null behind the camera.
    private double[] at(double px, double py, double pz) {
        double dx = px - x, dy = py - y, dz = pz - z, d = dx * fw[0] + dy * fw[1] + dz * fw[2];
        if (d < 0.05) return null;
        return new double[] {w / 2.0 + (dx * rt[0] + dy * rt[1] + dz * rt[2]) / d * f,
                h / 2.0 - (dx * up[0] + dy * up[1] + dz * up[2]) / d * f, d};
    }

    void entity(class_1297 e, class_572<?> model, boolean tag) {
        double[] foot = at(e.x, e.y, e.z), head = at(e.x, e.y + e.height, e.z);
        if (foot == null || head == null) return;
        String name = tag ? e.method_5477().getString() : "";
        if (e instanceof class_742 pl && model != null) {
            float[][] pose = new float[6][];
            class_630[] parts = {model.field_3398, model.field_3391, model.field_3401, model.field_27433, model.field_3392, model.field_3397};
            for (int i = 0; i < 6; i++) pose[i] = new float[] {parts[i].field_3654, parts[i].field_3675, parts[i].field_3674, parts[i].field_3656, parts[i].field_3655};
            class_8685 skin = pl.method_52814();
            jobs.add(new Job(foot[2], g -> figure(g, pl, pose, skin)));
        } else {
            double half = e.width / 2 / foot[2] * f;
            int color = e instanceof class_742 ? 0xFF3C6EC8 : e instanceof class_1542 ? 0xFFE0C040 : 0xFF9C6B4E;
            jobs.add(new Job(foot[2], g -> {
                g.setColor(new Color(color, true));
                g.fillRect((int) (foot[0] - half), (int) head[1], (int) Math.max(1, 2 * half), (int) Math.max(1, foot[1] - head[1]));
            }));
        }
        if (!name.isEmpty()) jobs.add(new Job(foot[2] - 0.01, g -> {
            int tw = g.getFontMetrics().stringWidth(name);
            g.setColor(new Color(0x40000000, true));
            g.fillRect((int) head[0] - tw / 2 - 2, (int) head[1] - 16, tw + 4, 14);
            g.setColor(Color.WHITE);
            g.drawString(name, (int) head[0] - tw / 2, (int) head[1] - 5);
        }));
    }

    void flush(BufferedImage frame) {
        Graphics2D g = frame.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        jobs.sort(Comparator.comparingDouble(Job::depth).reversed());
        for (Job j : jobs) j.draw().accept(g);
        g.dispose();
    }

    // The faces turned to the camera: the front ones when it stands before the player, else the back.
    private void figure(Graphics2D g, class_742 pl, float[][] pose, class_8685 skin) {
        double yaw = Math.toRadians(pl.yRot);
        double[] pf = {-Math.sin(yaw), 0, Math.cos(yaw)}, pr = {-Math.cos(yaw), 0, -Math.sin(yaw)};
        boolean front = (x - pl.x) * pf[0] + (z - pl.z) * pf[2] > 0;
        BufferedImage skinImg = image(skin.comp_1626()), capeImg = image(skin.comp_1627());
        List<Job> faces = new ArrayList<>();
        for (int i = 0; i < 6; i++) face(faces, pl, pf, pr, PARTS[i], pose[i], front, skinImg, false);
        if (skin.comp_1627() != null) face(faces, pl, pf, pr, CAPE, new float[] {0.1f, 0, 0, 0, 2}, front, capeImg, true);
        faces.sort(Comparator.comparingDouble(Job::depth).reversed());
        for (Job j : faces) j.draw().accept(g);
    }

    private void face(List<Job> out, class_742 pl, double[] pf, double[] pr, Part p, float[] rot, boolean front,
            BufferedImage tex, boolean outline) {
        double fz = front ? p.z0() : p.z0() + p.d(), lx = front ? p.x0() : p.x0() + p.w(), rx = front ? p.x0() + p.w() : p.x0();
        double[] a = world(pl, pf, pr, p, rot, lx, p.y0(), fz), b = world(pl, pf, pr, p, rot, rx, p.y0(), fz),
                c = world(pl, pf, pr, p, rot, lx, p.y0() + p.h(), fz);
        double[] sa = at(a[0], a[1], a[2]), sb = at(b[0], b[1], b[2]), sc = at(c[0], c[1], c[2]);
        if (sa == null || sb == null || sc == null) return;
        int u = front ? p.fu() : p.bu(), v = front ? p.fv() : p.bv();
        out.add(new Job((sa[2] + sb[2] + sc[2]) / 3, g -> {
            AffineTransform t = new AffineTransform((sb[0] - sa[0]) / p.w(), (sb[1] - sa[1]) / p.w(),
                    (sc[0] - sa[0]) / p.h(), (sc[1] - sa[1]) / p.h(), sa[0], sa[1]);
            if (tex != null) {
                double k = tex.getWidth() / (double) p.tw();
                int su = (int) Math.round(u * k), sv = (int) Math.round(v * k), sw = (int) Math.round(p.w() * k), sh = (int) Math.round(p.h() * k);
                if (su + sw <= tex.getWidth() && sv + sh <= tex.getHeight()) {
                    AffineTransform s = new AffineTransform(t);
                    s.scale(1 / k, 1 / k);
                    g.drawImage(tex.getSubimage(su, sv, sw, sh), s, null);
                }
            }
            if (outline || tex == null) {
                Path2D q = new Path2D.Double();
                q.moveTo(sa[0], sa[1]);
                q.lineTo(sb[0], sb[1]);
                q.lineTo(sb[0] + sc[0] - sa[0], sb[1] + sc[1] - sa[1]);
                q.lineTo(sc[0], sc[1]);
                q.closePath();
                g.setColor(new Color(0xC0D0D0D8, true));
                g.setStroke(new BasicStroke(1.5f));
                g.draw(q);
            }
        }));
    }

    // A point of a part (model pixels from its pivot, turned by its angles: x, then y, then z) in the world.
    private static double[] world(class_742 pl, double[] pf, double[] pr, Part p, float[] rot, double mx, double my, double mz) {
        double cx = Math.cos(rot[0]), sx = Math.sin(rot[0]), cy = Math.cos(rot[1]), sy = Math.sin(rot[1]), cz = Math.cos(rot[2]), sz = Math.sin(rot[2]);
        double y1 = my * cx - mz * sx, z1 = my * sx + mz * cx;
        double x2 = mx * cy + z1 * sy, z2 = -mx * sy + z1 * cy;
        double x3 = x2 * cz - y1 * sz, y3 = x2 * sz + y1 * cz;
        double ox = p.px() + x3, oy = rot[3] + y3, oz = rot[4] + z2;
        return new double[] {pl.x + (pr[0] * -ox - pf[0] * oz) / 16, pl.y + (24 - oy) / 16, pl.z + (pr[2] * -ox - pf[2] * oz) / 16};
    }

    private static BufferedImage image(class_12079.class_12081 t) {
        return t instanceof class_12079.class_10726 id ? class_310.method_1551().method_1531().image(id.id()) : null;
    }
}
