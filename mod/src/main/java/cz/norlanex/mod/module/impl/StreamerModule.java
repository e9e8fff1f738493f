package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.core.LauncherConfig;
import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.BoolSetting;

/** Hides what a stream shouldn't show; starts on when the launcher is in streamer mode. */
public class StreamerModule extends Module {
    public final BoolSetting hideF3 = add(new BoolSetting("hide_f3", "Hide the debug screen", true));

    public StreamerModule() {
        super("streamer", "Streamer mode", LauncherConfig.get().streamer);
    }
}
