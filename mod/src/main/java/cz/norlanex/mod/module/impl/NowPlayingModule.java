/*
 * Shows Music's last snapshot in a fixed 150 px box. The first line is the title; the second is
 * the artist, or the source when the artist is empty, beside the playhead or "Paused"; then a
 * progress bar. tick() refreshes the snapshot only while enabled, and visible() hides the box
 * until Music knows a track.
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.Music;
import cz.norlanex.mod.module.HudModule;
import cz.norlanex.mod.ui.Ui;

import java.util.Locale;

/** The track the companion app reports: title, artist, playhead and a progress bar. */
public class NowPlayingModule extends HudModule {
    private static final int WIDTH = 150;

    public NowPlayingModule() {
        super("now_playing", "Now playing", false, 1f, 0.15f);
    }

    /** Keeps Music's snapshot fresh while shown. */
    @Override
    public void tick() {
        if (enabled()) Music.poll();
    }

    @Override
    public int width() {
        return WIDTH;
    }

    @Override
    public int height() {
        return 32;
    }

    @Override
    public boolean visible() {
        return Music.known();
    }

    @Override
    public void draw(Draw g, boolean preview) {
        box(g);
        // The title is trimmed to 150 − 12 = 138 px, the box less 6 px padding on each side.
        g.text(Ui.trim(Music.known() ? Music.title : "Nothing playing", WIDTH - 12), 6, 4, faded(Colors.TEXT), false);
        long s = (long) Music.livePosition();
        String time = Music.playing ? String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60) : "Paused";
        String by = Music.artist.isEmpty() ? Music.source : Music.artist;
        // Leaves room for the time text plus padding and a gap, so the two never overlap. A 30 px
        // time gives 150 − 18 − 30 = 102 px.
        g.text(Ui.trim(by, WIDTH - 18 - Ui.w(time)), 6, 14, faded(Colors.TEXT2), false);
        g.text(time, WIDTH - 6 - Ui.w(time), 14, faded(Colors.TEXT3), false);
        // A zero duration gives an empty bar instead of dividing by zero.
        float done = Music.duration > 0 ? (float) (Music.livePosition() / Music.duration) : 0f;
        g.fill(6, 26, WIDTH - 6, 28, faded(Colors.LINE));
        // At half done the fill is round(138 × 0.5) = 69 px over the grey track.
        g.fill(6, 26, 6 + Math.round((WIDTH - 12) * done), 28, faded(Colors.accent()));
    }
}
