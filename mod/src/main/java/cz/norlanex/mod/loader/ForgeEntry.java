package cz.norlanex.mod.loader;

import cz.norlanex.mod.core.Hooks;

import net.minecraftforge.fml.common.Mod;

/** Forge entrypoint. */
@Mod("norlanex")
public final class ForgeEntry {
    /**
     * Forge builds this class for mod id "norlanex"; all setup goes through Hooks.init.
     */
    public ForgeEntry() {
        Hooks.init();
    }
}
