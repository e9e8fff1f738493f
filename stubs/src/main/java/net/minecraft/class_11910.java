// Stand-in for the game's class_11910 (which mouse button, with modifiers): only the members the mod calls.
package net.minecraft;

public record class_11910(int comp_4801, int modifiers) {
}
