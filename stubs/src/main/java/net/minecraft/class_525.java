// Stand-in for the game's class_525 (the create-world screen): the world's name (typed), game mode,
// difficulty, cheats and world type; Create New World makes the world and joins it.
package net.minecraft;

import java.util.Arrays;
import net.minecraft.client.main.Worlds;

public class class_525 extends class_437 {
    private static final String[] MODES = {"survival", "hardcore", "creative"}, LEVELS = {"peaceful", "easy", "normal", "hard"};
    public final Runnable onClose;
    public final class_8100 state = new class_8100();

    public class_525(Runnable onClose) {
        super(class_2561.method_43471("selectWorld.create"));
        this.onClose = onClose;
    }

    public static void method_31130(class_310 client, Runnable onClose) {
        client.method_1507(new class_525(onClose));
    }

    public class_8100 method_48657() {
        return state;
    }

    public void method_30297() {
        onClose.run();
    }

    @Override
    public void method_25419() {
        method_30297();
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 105;
        // All options sit on one page here, with no seed field, unlike the game's create-world
        // screen and its Game, World and More tabs, so the seed stays as the form holds it.
        method_37063(new class_5676<>(x, 80, 210, "selectWorld.gameMode", Arrays.asList(class_8100.class_4539.values()), state.mode,
                m -> class_2561.method_43471("selectWorld.gameMode." + MODES[m.ordinal()]), state::method_48704));
        method_37063(new class_5676<>(x, 104, 210, "options.difficulty", Arrays.asList(class_1267.values()), state.difficulty,
                d -> class_2561.method_43471("options.difficulty." + LEVELS[d.ordinal()]), state::method_48696));
        method_37063(class_5676.onOff(x, 128, 210, "selectWorld.allowCommands", state.cheats, state::method_48713));
        method_37063(new class_5676<>(x, 152, 210, "selectWorld.mapType", state.types, state.type,
                class_8100.class_8101::method_48737, state::method_48705));
        button("selectWorld.create", field_22789 / 2 - 155, field_22790 - 28, 150, b -> method_2736());
        button("gui.cancel", field_22789 / 2 + 5, field_22790 - 28, 150, b -> method_30297());
    }

    // Typing edits the world's name.
    @Override
    public boolean method_25400(class_11905 event) {
        // The name is edited without a text field, unlike the game: there is no cursor, selection
        // or paste, only typing at the end and Backspace, which is GLFW key 259.
        if (state.name.length() < 32 && event.comp_4793() >= 32) state.name += Character.toString(event.comp_4793());
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() != 259) return super.method_25404(event);
        if (!state.name.isEmpty()) state.name = state.name.substring(0, state.name.length() - 1);
        return true;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        class_327 f = class_310.method_1551().field_1772;
        int x = field_22789 / 2 - 105;
        drawTitle(g, 15);
        g.method_25303(f, class_2561.method_43471("selectWorld.enterName").getString(), x, 40, 0xFFA0A0A0);
        g.method_25294(x, 52, x + 210, 72, 0xFFA0A0A0);
        g.method_25294(x + 1, 53, x + 209, 71, 0xFF000000);
        g.method_25303(f, state.name + (System.currentTimeMillis() / 500 % 2 == 0 ? "_" : ""), x + 5, 58, 0xFFE0E0E0);
        super.method_25394(g, mouseX, mouseY, delta);
    }

    // The world is made in saves/ and joined; a hardcore world plays as survival here.
    private void method_2736() {
        try {
            String id = Worlds.create(state.name.isBlank() ? "New World" : state.name, state.seed,
                    state.mode == class_8100.class_4539.field_20626 ? "creative" : "survival");
            class_310.method_1551().method_41735().method_57784(id, () -> {});
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
