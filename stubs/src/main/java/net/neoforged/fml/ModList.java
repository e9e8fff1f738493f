// Stand-in for NeoForge's ModList (loaded mods; reached by reflection): only the members the mod calls.
package net.neoforged.fml;

import standin.host.FmlModList;

public class ModList extends FmlModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }
}
