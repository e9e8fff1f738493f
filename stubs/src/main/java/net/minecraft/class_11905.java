// Stand-in for the game's class_11905 (a typed character event): only the members the mod calls.
package net.minecraft;

public record class_11905(int comp_4793, int modifiers) {
}
