// Stand-in host (not a real mod loader): what the NeoForge and Forge ModList stand-ins answer, the mods
// the launcher loaded.
package standin.host;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class FmlModList {
    public final Map<String, Container> mods = new HashMap<>();

    {
        Launcher.mods.forEach((id, v) -> mods.put(id, new Container(new Info(v))));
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
