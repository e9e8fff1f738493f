package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.compat.Draw;
import cz.norlanex.mod.core.Colors;
import cz.norlanex.mod.core.PerfMonitor;
import cz.norlanex.mod.module.ModuleManager;
import cz.norlanex.mod.setting.BoolSetting;

/** Average and 1% low frame rate from PerfMonitor, with an optional graph of recent frame times. */
public class FpsModule extends InfoHud {
    public final BoolSetting graph = add(new BoolSetting("graph", "Frame time graph", false));

    public FpsModule() {
        super("fps", "FPS", true, 0.005f, 0.01f, "FPS",
                () -> PerfMonitor.stats().avgFps() + "  1% " + PerfMonitor.stats().lowFps(), () -> true);
    }

    @Override
    public int height() {
        return graph.on() ? 38 : 16;
    }

    /** One column per frame, oldest on the left; a frame at the spike threshold reaches 3/4 of the graph, spikes turn red. */
    @Override
    public void draw(Draw g, boolean preview) {
        super.draw(g, preview);
        if (!graph.on()) return;
        float spike = ModuleManager.PERFORMANCE.spikeMs();
        float[] ms = PerfMonitor.recent(width() - 12);
        for (int i = 0; i < ms.length; i++) {
            int h = Math.max(1, Math.min(18, Math.round(ms[i] / spike * 14)));
            g.fill(6 + i, 34 - h, 7 + i, 34, faded(ms[i] >= spike ? 0xFFEF4444 : Colors.accent()));
        }
    }
}
