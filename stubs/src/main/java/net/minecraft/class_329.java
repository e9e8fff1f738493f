// Stand-in for the game's class_329 (the in-game HUD): render (method_1753) draws the vanilla parts as
// plain drawings (fills and text), each in the game's method that draws it, in the game's order; under
// a loader with its own HUD list (LoaderHooks.hud: Fabric API's HudElementRegistry) that list draws
// them through the same methods. Also holds the chat and the action bar message.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.main.LoaderHooks;

public class class_329 {
    public static final String[] NAMES = {"crosshair", "hotbar", "armor_bar", "health_bar", "food_bar", "air_bar",
            "mount_health", "info_bar", "experience_level", "held_item_tooltip", "status_effects", "boss_bar",
            "scoreboard", "overlay_message", "title_and_subtitle", "chat", "player_list"};
    // Drawn together by the game's main HUD method, the first four by its status bars method.
    private static final List<String> MAIN = Arrays.asList(NAMES).subList(1, 10);
    private static final List<String> STATUS_BARS = MAIN.subList(1, 5);

    public record Line(class_2561 text, int tick) {
    }

    public final List<Line> chat = new ArrayList<>();
    public Line overlay;
    private final class_337 bossBars = new class_337();
    // The bar above the hotbar: the stand-in has the experience bar alone, with nothing over it.
    private final class_11223 bar = new class_11223() {
        public void method_70865(class_332 g, class_9779 tick) {
            draw("info_bar", g);
        }

        public void method_70868(class_332 g, class_9779 tick) {
        }
    };

    public void method_1753(class_332 g, class_9779 tick) {
        LoaderHooks.hud.accept(g, tick);
    }

    // The game's own pass over its parts, in its order.
    public void vanilla(class_332 g, class_9779 tick) {
        for (String n : NAMES) {
            if (n.equals(MAIN.get(0))) method_55805(g, tick);
            else if (!MAIN.contains(n)) part(n, g, tick);
        }
    }

    // One part, through the game's method that draws it (the status bars' own parts and the action
    // bar message are drawn directly).
    public void part(String name, class_332 g, class_9779 tick) {
        switch (name) {
            case "crosshair" -> method_1736(g, tick);
            case "hotbar" -> method_1759(g, tick);
            case "mount_health" -> method_1741(g);
            case "info_bar" -> {
                bar.method_70865(g, tick);
                bar.method_70868(g, tick);
            }
            case "experience_level" -> {
                if (level() > 0) class_11223.method_70866(g, class_310.method_1551().field_1772, level());
            }
            case "held_item_tooltip" -> method_1749(g);
            case "status_effects" -> method_1765(g, tick);
            case "boss_bar" -> bossBars.method_1796(g);
            case "scoreboard" -> method_55803(g, tick);
            case "title_and_subtitle" -> method_55801(g, tick);
            case "chat" -> method_55802(g, tick);
            case "player_list" -> method_55804(g, tick);
            default -> draw(name, g);
        }
    }

    // The main HUD: hotbar, status bars, mount health, the bar above the hotbar with the level, and the
    // held-item tooltip.
    private void method_55805(class_332 g, class_9779 tick) {
        method_1759(g, tick);
        method_1760(g);
        method_1741(g);
        bar.method_70865(g, tick);
        if (level() > 0) class_11223.method_70866(g, class_310.method_1551().field_1772, level());
        bar.method_70868(g, tick);
        method_1749(g);
    }

    // The experience level to show, none while the HUD is hidden.
    private int level() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 == null || mc.field_1690.field_1842 ? 0 : mc.field_1724.xpLevel;
    }

    private void method_1736(class_332 g, class_9779 tick) {
        draw("crosshair", g);
    }

    private void method_1759(class_332 g, class_9779 tick) {
        draw("hotbar", g);
    }

    private void method_1760(class_332 g) {
        STATUS_BARS.forEach(n -> draw(n, g));
    }

    private void method_1741(class_332 g) {
        draw("mount_health", g);
    }

    private void method_1749(class_332 g) {
        draw("held_item_tooltip", g);
    }

    private void method_1765(class_332 g, class_9779 tick) {
        draw("status_effects", g);
    }

    private void method_55803(class_332 g, class_9779 tick) {
        draw("scoreboard", g);
    }

    private void method_55801(class_332 g, class_9779 tick) {
        draw("title_and_subtitle", g);
    }

    private void method_55802(class_332 g, class_9779 tick) {
        draw("chat", g);
    }

    private void method_55804(class_332 g, class_9779 tick) {
        draw("player_list", g);
    }

    // A chat line, also written to the game's log as the game does.
    public void chat(class_2561 text) {
        System.out.println("[CHAT] " + text.getString());
        chat.add(0, new Line(text, class_310.method_1551().ticks));
        if (chat.size() > 100) chat.remove(100);
    }

    // A message shown in the chat, or over the hotbar (the action bar).
    public void show(class_2561 text, boolean actionBar) {
        if (actionBar) overlay = new Line(text, class_310.method_1551().ticks);
        else chat(text);
    }

    private void draw(String name, class_332 g) {
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;
        if (p == null || mc.field_1690.field_1842) return;
        int w = g.method_51421(), h = g.method_51443(), cx = w / 2, now = mc.ticks;
        switch (name) {
            case "crosshair" -> {
                if (mc.field_61504.open || mc.field_1690.method_31044() != class_5498.field_26664) return;
                g.method_25294(cx - 4, h / 2, cx + 5, h / 2 + 1, 0xE0FFFFFF);
                g.method_25294(cx, h / 2 - 4, cx + 1, h / 2 + 5, 0xE0FFFFFF);
            }
            case "hotbar" -> {
                g.method_25294(cx - 91, h - 22, cx + 91, h, 0x90000000);
                for (int i = 0; i < 9; i++) {
                    g.method_25294(cx - 89 + i * 20, h - 20, cx - 73 + i * 20, h - 4, 0x40FFFFFF);
                    if (!p.hotbar[i].method_7960()) g.method_51427(p.hotbar[i], cx - 88 + i * 20, h - 19);
                }
                int s = cx - 91 + p.selected * 20;
                g.method_25294(s, h - 23, s + 22, h - 21, -1);
                g.method_25294(s, h - 1, s + 22, h + 1, -1);
                g.method_25294(s, h - 23, s + 2, h, -1);
                g.method_25294(s + 20, h - 23, s + 22, h, -1);
            }
            case "armor_bar" -> {
                int armor = 0;
                for (class_1304 slot : class_1304.values()) {
                    var stack = p.method_6118(slot);
                    if (!stack.method_7960() && stack.item != class_1802.field_8833) armor++;
                }
                for (int i = 0; i < armor * 2; i++) g.method_25294(cx - 91 + i * 8, h - 49, cx - 84 + i * 8, h - 42, 0xFFB0B8C0);
            }
            case "health_bar" -> bar(g, cx - 91, h - 39, p.health, 0xFFD02020, false);
            case "food_bar" -> bar(g, cx + 91, h - 39, p.food, 0xFFB07030, true);
            case "info_bar" -> {
                g.method_25294(cx - 91, h - 29, cx + 91, h - 24, 0xFF202020);
                g.method_25294(cx - 91, h - 29, cx - 91 + Math.round(182 * p.xpProgress), h - 24, 0xFF80FF20);
            }
            case "status_effects" -> {
                int x = w - 25;
                for (class_1293 e : p.method_6026()) {
                    g.method_25294(x, 1, x + 24, 25, 0xA0202030);
                    g.method_51439(mc.field_1772, class_2561.method_43470(e.method_5579().comp_349().method_5560().getString().substring(0, 1)), x + 9, 9, -1, true);
                    x -= 25;
                }
            }
            case "overlay_message" -> {
                if (overlay == null || now - overlay.tick() > 60) return;
                g.method_51439(mc.field_1772, overlay.text(), cx - mc.field_1772.method_27525(overlay.text()) / 2, h - 68, -1, true);
            }
            case "chat" -> {
                int y = h - 40;
                for (Line l : chat) {
                    if (now - l.tick() > 200 || y < 20) break;
                    g.method_25294(2, y - 9, 322, y, 0x80000000);
                    g.method_51439(mc.field_1772, l.text(), 4, y - 8, -1, true);
                    y -= 9;
                }
            }
            case "player_list" -> {
                if (!mc.field_1690.playerList.method_1434() || mc.connection == null) return;
                int y = 10;
                for (var e : mc.connection.players.entrySet()) {
                    class_640 info = e.getValue();
                    g.method_25294(cx - 80, y, cx + 80, y + 9, 0x80000000);
                    g.method_51439(mc.field_1772, class_2561.method_43470(info.name + "  " + info.method_2959() + " ms"), cx - 78, y, -1, true);
                    y += 10;
                }
            }
            default -> {
            }
        }
    }

    private static void bar(class_332 g, int x, int y, float value, int color, boolean fromRight) {
        for (int i = 0; i < 10; i++) {
            int x0 = fromRight ? x - 8 - i * 8 : x + i * 8;
            g.method_25294(x0, y, x0 + 7, y + 7, 0xFF303030);
            float part = Math.max(0, Math.min(2, value - i * 2)) / 2f;
            if (part > 0) g.method_25294(x0, y, x0 + Math.round(7 * part), y + 7, color);
        }
    }
}
