package cz.norlanex.mod.compat;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

// Keeps our key bindings in a static list and merges them into the game options' key list
// when Fabric's key binding API isn't used.
public final class LoaderKeys {
    private LoaderKeys() {}

    private static final java.util.List<class_304> KEYS = new java.util.ArrayList<>();

    public static class_304 add(class_304 key) {
        KEYS.add(key);
        // Before the client exists, the key is only kept in KEYS until apply runs.
        var options = class_310.method_1551() == null ? null : class_310.method_1551().field_1690;
        // method_1636 runs only when apply actually added something.
        if (options != null && apply(options)) options.method_1636();
        return key;
    }

    /** Merges our bindings into the options' key list; returns whether any were added. */
    public static boolean apply(class_315 options) {
        var all = new java.util.ArrayList<>(java.util.Arrays.asList(options.field_1839));
        var added = false;
        // contains uses equals, so a binding already in the list is never added twice and repeated
        // apply calls change nothing.
        for (var k : KEYS) if (!all.contains(k)) { all.add(k); added = true; }
        if (added) ((cz.norlanex.mod.neomixin.OptionsAccessor) options)
                .norlanex$setKeyMappings(all.toArray(class_304[]::new));
        return added;
    }
}
