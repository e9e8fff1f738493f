// Stand-in for the game's class_433 (the pause screen): Back to Game, Options and leaving the world; with
// no menu it only says that the game is paused.
package net.minecraft;

public class class_433 extends class_437 {
    public final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        if (!showMenu) return;
        class_310 mc = class_310.method_1551();
        int x = field_22789 / 2 - 102, y = field_22790 / 4 + 8;
        button("menu.returnToGame", x, y, 204, b -> mc.method_1507(null));
        button("menu.options", x, y + 24, 204, b -> mc.method_1507(new class_429(this, mc.field_1690)));
        button(mc.method_1496() ? "menu.returnToMenu" : "menu.disconnect", x, y + 48, 204, b -> mc.method_72099());
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        drawTitle(g, showMenu ? 40 : 10);
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
