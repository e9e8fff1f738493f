// Stand-in for the game's class_10538 (the skin texture downloader): only the members the mod calls.
package net.minecraft;

import java.net.Proxy;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class class_10538 {
    public final Proxy proxy;
    public final class_1060 textures;

    public class_10538(Proxy proxy, class_1060 textures, class_310 client) {
        this.proxy = proxy;
        this.textures = textures;
    }

    public CompletableFuture<class_12079.class_12081> method_65861(class_2960 id, Path cache, String url, boolean skin) {
        return CompletableFuture.completedFuture(new class_12079.class_10726(id));
    }
}
