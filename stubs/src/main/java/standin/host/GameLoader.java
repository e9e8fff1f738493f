/*
 * Stand-in host (not a real mod loader): the class loader the stand-in host runs the game in.
 */
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines the mod's classes and the game and loader stand-ins itself, each through Mixin's
 * transformer; everything else (JDK, Mixin, ASM, Guava, Gson, LWJGL, JOML, this host) comes from
 * the parent. Classes under a hidden prefix do not exist here, as on another loader.
 */
final class GameLoader extends URLClassLoader {
    private static final String[] GAME = {
            "net.minecraft.", "com.mojang.", "net.fabricmc.", "net.minecraftforge.", "net.neoforged."};

    static {
        registerAsParallelCapable();
    }

    private final List<String> hidden;
    volatile IMixinTransformer transformer;

    GameLoader(URL mod, List<String> hidden) {
        super("game", new URL[] {mod}, GameLoader.class.getClassLoader());
        this.hidden = hidden;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                if (isHidden(name)) throw new ClassNotFoundException(name);
                String path = name.replace('.', '/') + ".class";
                URL u = findResource(path);
                if (u == null && own(name)) u = getParent().getResource(path);
                if (u == null) return super.loadClass(name, resolve);
                byte[] b = read(u);
                IMixinTransformer t = transformer;
                if (t != null) b = t.transformClassBytes(name, name, b);
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** The bytes of any class this loader can see (for Mixin), untransformed; null when there is none. */
    byte[] classBytes(String name) throws ClassNotFoundException {
        if (isHidden(name)) return null;
        URL u = getResource(name.replace('.', '/') + ".class");
        return u == null ? null : read(u);
    }

    private boolean isHidden(String name) {
        for (String p : hidden) if (name.startsWith(p)) return true;
        return false;
    }

    private static boolean own(String name) {
        for (String p : GAME) if (name.startsWith(p)) return true;
        return false;
    }

    private static byte[] read(URL u) throws ClassNotFoundException {
        try (InputStream in = u.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(u.toString(), e);
        }
    }
}
