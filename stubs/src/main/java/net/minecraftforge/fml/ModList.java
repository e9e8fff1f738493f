// Stand-in for Forge's ModList (loaded mods; reached by reflection): only the members the mod calls.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import standin.host.Launcher;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public final Map<String, Container> mods = new HashMap<>();

    {
        Launcher.mods.forEach((id, v) -> mods.put(id, new Container(new Info(v))));
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<Container> getModContainerById(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public static class Container {
        public final Info info;

        public Container(Info info) {
            this.info = info;
        }

        public Info getModInfo() {
            return info;
        }
    }

    public static class Info {
        public final String version;

        public Info(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }
}
