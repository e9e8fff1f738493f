// Stand-in for the game's class_3417 (sound events, held): only the members the mod calls.
package net.minecraft;

public record class_3417(Object comp_349) {
    public static final class_3417 field_15015 = new class_3417(new class_3414(class_2960.method_60656("ui.button.click")));
}
