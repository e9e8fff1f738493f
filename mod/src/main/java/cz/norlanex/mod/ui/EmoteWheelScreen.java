package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.compat.JScreen;
import cz.norlanex.mod.compat.Platform;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Emotes;
import cz.norlanex.mod.core.Keys;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;

/**
 * The emote wheel — aim at an emote and click to play it. Any click closes
 * the wheel, as does pressing the emote key again.
 */
public class EmoteWheelScreen extends JScreen {
    private static final int R_IN = 26;

    private int hover = -1;

    public EmoteWheelScreen() {
        super(class_2561.method_43470("Emotes"));
    }

    // Don't pause the game while the wheel is open.
    @Override public boolean method_25421() { return false; }

    @Override
    protected boolean drawBackground(Draw d, int mx, int my, float delta) {
        d.fill(0, 0, field_22789, field_22790, 0x55000000);
        return true;
    }

    @Override
    protected void draw(Draw g, int mx, int my, float delta) {
        int cx = field_22789 / 2;
        int cy = field_22790 / 2;

        int n = Emotes.ALL.length;

        // Wheel size in GUI pixels, capped so it fits the scaled screen height.
        int ri = Math.max(64, Math.min(86, field_22790 / 2 - 40));
        int rb = ri + 34;

        double dx = mx - cx, dy = my - cy;
        double dist = Math.hypot(dx, dy);

        // Nothing is aimed while the cursor is over the hub.
        hover = -1;
        // Inside R_IN is the hub (no aim). Aim reaches 60 px past the label ring.
        if (dist > R_IN && dist < ri + 60) {
            // 0 = up, clockwise, shifted half a segment so each segment is centred on its label.
            double a = Math.atan2(dy, dx) + Math.PI / 2 + Math.PI / n;
            if (a < 0) a += Math.PI * 2;

            // The half-segment shift can push a past 2π near the top, and % n wraps that back to
            // 0.
            hover = (int) (a / (Math.PI * 2 / n)) % n;
        }

        int accent = Colors.accent();

        Ui.round(g, cx - rb, cy - rb, cx + rb, cy + rb, rb, 0xB00B0B10);

        // Emotes are laid out as labels around the ring; the aimed one is highlighted.
        for (int i = 0; i < n; i++) {
            // Label i sits at the centre of segment i as computed above, starting straight up.
            double ang = -Math.PI / 2 + (Math.PI * 2) * i / n;
            int x = cx + (int) (Math.cos(ang) * ri);
            int y = cy + (int) (Math.sin(ang) * ri);

            String name = Emotes.ALL[i].name();
            int w = Math.max(44, Ui.w(name) + 14);
            boolean on = i == hover;

            Ui.roundBordered(g, x - w / 2, y - 10, x + w / 2, y + 10, 10,
                    on ? accent : 0x44FFFFFF,
                    on ? Colors.withAlpha(accent, 0xCC) : 0xC0121219);
            Ui.centered(g, name, x, y - 3, on ? 0xFFFFFFFF : Colors.TEXT);
        }

        // Hub.
        Ui.round(g, cx - 18, cy - 18, cx + 18, cy + 18, 18, 0xC0121219);
        Icons.centered(g, "emote", cx, cy, hover >= 0 ? accent : Colors.TEXT2);

        // Only drawn when the title still fits above the wheel on short screens.
        if (cy - rb - 14 > 2) Ui.centered(g, "Pick an emote", cx, cy - rb - 14, Colors.TEXT2);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Any click closes the wheel. It plays an emote only if one is aimed.
        if (hover >= 0) Emotes.playMine(Emotes.ALL[hover].id());
        Platform.setScreen(null);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Pressing the emote key again closes the wheel.
        class_304 k = Keys.emotes;
        if (k != null && k.method_1417(input)) {
            Platform.setScreen(null);
            return true;
        }
        return super.method_25404(input);
    }
}
