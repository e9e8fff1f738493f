// Stand-in for the game's class_315 (the options): only the members the mod calls.
package net.minecraft;

public class class_315 {
    private static final class_304.class_11900 MOVEMENT = class_304.class_11900.method_74698(class_2960.method_60656("movement"));
    private static final class_304.class_11900 GAMEPLAY = class_304.class_11900.method_74698(class_2960.method_60656("gameplay"));
    private static final class_304.class_11900 MISC = class_304.class_11900.method_74698(class_2960.method_60656("misc"));

    public final class_304 field_1894 = key("key.forward", 87, MOVEMENT);
    public final class_304 field_1913 = key("key.left", 65, MOVEMENT);
    public final class_304 field_1881 = key("key.back", 83, MOVEMENT);
    public final class_304 field_1849 = key("key.right", 68, MOVEMENT);
    public final class_304 field_1903 = key("key.jump", 32, MOVEMENT);
    public final class_304 field_1832 = key("key.sneak", 340, MOVEMENT);
    public final class_304 field_1867 = key("key.sprint", 341, MOVEMENT);
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.MOUSE, 0, GAMEPLAY);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.MOUSE, 1, GAMEPLAY);
    public final class_304 field_1835 = key("key.screenshot", 291, MISC);
    public final class_304 perspective = key("key.togglePerspective", 294, MISC);
    public final class_304 playerList = key("key.playerlist", 258, MISC);
    public final class_304[] hotbar = new class_304[9];
    public final class_304[] field_1839;
    public final class_7172<Integer> fov = new class_7172<>(70);
    public final class_7172<Double> sensitivity = new class_7172<>(0.5);

    {
        for (int i = 0; i < 9; i++) hotbar[i] = key("key.hotbar." + (i + 1), 49 + i, MISC);
        // The list holds only these bindings, the nine hotbar keys and those from LoaderHooks,
        // unlike the game's full list, which also has inventory, chat, drop and the other
        // controls.
        java.util.List<class_304> all = new java.util.ArrayList<>(java.util.List.of(field_1894, field_1913, field_1881,
                field_1849, field_1903, field_1832, field_1867, field_1886, field_1904, field_1835, perspective, playerList));
        all.addAll(java.util.List.of(hotbar));
        all.addAll(net.minecraft.client.main.LoaderHooks.moreKeys.get());
        field_1839 = all.toArray(class_304[]::new);
    }
    public boolean field_1842;
    public boolean field_1914;
    public String field_1883 = "en_us";
    private final class_7172<Integer> renderDistance = new class_7172<>(12);
    private final class_7172<Integer> framerateLimit = new class_7172<>(120);
    private final class_7172<Boolean> vsync = new class_7172<>(true);
    private final class_7172<Boolean> fullscreen = new class_7172<>(false);
    public class_7172<Double> gamma = new class_7172<>(0.5);
    private final class_7172<class_9927> inactivityFps = new class_7172<>(class_9927.field_52743);
    private class_5498 cameraType = class_5498.field_26664;

    private static class_304 key(String name, int key, class_304.class_11900 category) {
        return new class_304(name, class_3675.class_307.field_1668, key, category);
    }

    // The options load as they are made (there is no options file to read here).
    public class_315() {
        method_1636();
    }

    /**
     * Loads nothing in this stub, unlike the game's method, which reads the saved options file and
     * applies it to these settings, so every option keeps the default it was built with.
     */
    public void method_1636() {
    }

    public class_7172<Integer> method_42503() {
        return renderDistance;
    }

    public class_7172<Integer> method_42524() {
        return framerateLimit;
    }

    public class_7172<Boolean> method_42433() {
        return vsync;
    }

    public class_7172<Boolean> method_42447() {
        return fullscreen;
    }

    public class_7172<Double> method_42473() {
        return gamma;
    }

    public class_7172<class_9927> method_61970() {
        return inactivityFps;
    }

    public class_5498 method_31044() {
        return cameraType;
    }

    public void method_31043(class_5498 type) {
        cameraType = type;
    }
}
