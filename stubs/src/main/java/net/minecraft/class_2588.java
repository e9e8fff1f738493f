// Stand-in for the game's class_2588 (translatable text contents): only the members the mod calls.
package net.minecraft;

public final class class_2588 implements class_2561.Contents {
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    public Object[] method_11023() {
        return args;
    }

    @Override
    public String string() {
        return key;
    }
}
