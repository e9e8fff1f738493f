// Stand-in for Fabric Loader's ModContainer (one loaded mod): only the members the mod calls.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public class ModContainer {
    public final ModMetadata metadata;

    public ModContainer(ModMetadata metadata) {
        this.metadata = metadata;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }
}
