package cz.norlanex.mod.loader;

import cz.norlanex.mod.core.Hooks;

import net.neoforged.fml.common.Mod;

/** NeoForge entrypoint. */
@Mod("norlanex")
public final class NeoForgeEntry {
    /**
     * NeoForge builds this class for mod id "norlanex"; all setup goes through Hooks.init.
     */
    public NeoForgeEntry() {
        Hooks.init();
    }
}
