package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;
import cz.norlanex.mod.setting.BoolSetting;
import cz.norlanex.mod.setting.ChoiceSetting;
import cz.norlanex.mod.setting.NumberSetting;

/**
 * Culling, animation, chunk-upload and particle limits, thread priorities, the spike log and the
 * borderless window. Callers check {@link #enabled()} themselves; distances are in blocks and
 * handed out squared.
 */
public class PerformanceModule extends Module {
    /** Index = Culling's mode: 0 off, 1 distance + occlusion, 2 distance only. */
    private final ChoiceSetting entityCulling = add(new ChoiceSetting("entity_culling", "Entity culling", 1,
            "Off", "Distance + occlusion", "Distance only"));
    private final NumberSetting entityDistance = add(new NumberSetting("entity_distance", "Entity distance", 64, 16, 256, 8, " blocks"));
    private final NumberSetting smallDistance = add(new NumberSetting("small_distance", "Small object distance", 32, 8, 128, 8, " blocks"));
    private final BoolSetting cullPlayers = add(new BoolSetting("cull_players", "Cull hidden players", false));
    /** 0 turns name-tag culling off. */
    private final NumberSetting nameTagDistance = add(new NumberSetting("name_tag_distance", "Name tag distance", 32, 0, 128, 8, " blocks"));
    private final BoolSetting blockEntityCulling = add(new BoolSetting("block_entity_culling", "Block entity culling", true));
    private final NumberSetting blockEntityDistance = add(new NumberSetting("block_entity_distance", "Block entity distance", 64, 16, 256, 8, " blocks"));
    private final ChoiceSetting animations = add(new ChoiceSetting("animations", "Block animations", 0,
            "Normal", "Every other tick", "Stopped"));
    /** 0 turns the budget off. */
    private final NumberSetting uploadBudget = add(new NumberSetting("upload_budget", "Chunk upload budget", 2, 0, 10, 0.5, " ms"));
    /** 0 means no cap. */
    private final NumberSetting particleLimit = add(new NumberSetting("particle_limit", "Particle limit", 1000, 0, 5000, 100, ""));
    private final BoolSetting smartThreads = add(new BoolSetting("smart_threads", "Lower worker thread priority", true));
    private final NumberSetting spikeMs = add(new NumberSetting("spike_ms", "Spike threshold", 50, 20, 200, 5, " ms"));
    private final BoolSetting logSpikes = add(new BoolSetting("log_spikes", "Log spikes", false));
    /** Borderless reads this id from norlanex.json before modules are ready. */
    private final BoolSetting borderless = add(new BoolSetting("borderless", "Borderless fullscreen", true));

    public PerformanceModule() {
        super("performance", "Performance", true);
    }

    public int entityCullingMode() {
        return entityCulling.index();
    }

    public double entityDistanceSq() {
        return entityDistance.get() * entityDistance.get();
    }

    public double smallDistanceSq() {
        return smallDistance.get() * smallDistance.get();
    }

    public boolean cullPlayers() {
        return cullPlayers.on();
    }

    public double nameTagDistanceSq() {
        return nameTagDistance.get() * nameTagDistance.get();
    }

    public boolean blockEntityCulling() {
        return blockEntityCulling.on();
    }

    public double blockEntityDistanceSq() {
        return blockEntityDistance.get() * blockEntityDistance.get();
    }

    /** 0 normal, 1 every other tick, 2 stopped. */
    public int animationMode() {
        return animations.index();
    }

    public float uploadBudgetMs() {
        return uploadBudget.f();
    }

    public int particleLimit() {
        return particleLimit.get().intValue();
    }

    public boolean smartThreads() {
        return smartThreads.on();
    }

    /** Counted as a spike from this frame time on, with the module on or off. */
    public float spikeMs() {
        return spikeMs.f();
    }

    /** PerfMonitor doesn't check the switch for the log, so this does. */
    public boolean logSpikes() {
        return enabled() && logSpikes.on();
    }

    /** Not tied to the module's switch: the file-read path before startup sees only the setting. */
    public boolean borderless() {
        return borderless.on();
    }
}
