// Stand-in for the game's class_10538 (the skin texture downloader): only the members the mod calls.
// A skin comes from its cache file, or is downloaded from its url into it, and is registered under its
// id on the client's thread; a failed read or download fails the future.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class class_10538 {
    public final Proxy proxy;
    public final class_1060 textures;
    private final class_310 client;

    public class_10538(Proxy proxy, class_1060 textures, class_310 client) {
        this.proxy = proxy;
        this.textures = textures;
        this.client = client;
    }

    public CompletableFuture<class_12079.class_12081> method_65861(class_2960 id, Path cache, String url, boolean skin) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                if (!Files.isRegularFile(cache)) {
                    Files.createDirectories(cache.getParent());
                    try (InputStream in = URI.create(url).toURL().openConnection(proxy).getInputStream()) {
                        Files.copy(in, cache);
                    }
                }
                try (InputStream in = Files.newInputStream(cache)) {
                    return class_1011.method_4309(in);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).thenApplyAsync(pixels -> {
            textures.method_4616(id, new class_1043(id::toString, pixels));
            return new class_12079.class_10726(id);
        }, client::execute);
    }
}
