// Stand-in for Fabric Loader's ModMetadata (a mod's metadata): only the members the mod calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public class ModMetadata {
    public final Version version;

    public ModMetadata(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }
}
