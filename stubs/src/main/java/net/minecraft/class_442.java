// Stand-in for the game's class_442 (the title screen): the logo, the splash, the version text and the
// main menu's buttons; what cannot be had here (online play, language, accessibility) is greyed out.
package net.minecraft;

public class class_442 extends class_437 {
    public final class_8020 logo = new class_8020();
    /**
     * A fixed splash, where the game picks one at random from its splash list.
     */
    public final class_8519 splash = new class_8519("Stand-in!");

    public class_442() {
        super(class_2561.method_43471("narrator.screen.title"));
    }

    @Override
    protected void method_25426() {
        class_310 mc = class_310.method_1551();
        int x = field_22789 / 2 - 100, y = field_22790 / 4 + 48;
        button("menu.singleplayer", x, y, 200, b -> mc.method_1507(new class_526(this)));
        button("menu.multiplayer", x, y + 24, 200, b -> mc.method_1507(new class_500(this)));
        button("menu.online", x, y + 48, 200, b -> {}).field_22763 = false;
        method_37063(new class_8662(x - 24, y + 84, 20, 20, class_2561.method_43471("options.language"), b -> {})).field_22763 = false;
        button("menu.options", x, y + 84, 98, b -> mc.method_1507(new class_429(this, mc.field_1690)));
        button("menu.quit", x + 102, y + 84, 98, b -> mc.method_1592());
        method_37063(new class_8662(x + 204, y + 84, 20, 20, class_2561.method_43471("options.accessibility"), b -> {})).field_22763 = false;
    }

    @Override
    public boolean closesOnEsc() {
        return false;
    }

    @Override
    protected void method_57734(class_332 g) {
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        logo.method_48210(g, field_22789, 1f, 30);
        splash.method_51453(g, field_22789, font, 1f);
        // The game writes "Minecraft " with the version and any demo or modded note; here only
        // "Version " and the name.
        g.method_25303(font, "Version " + SharedConstants.getCurrentVersion().name(), 2, field_22790 - 10, -1);
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
