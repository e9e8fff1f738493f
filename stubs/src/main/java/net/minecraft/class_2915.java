// Stand-in for the game's class_2915 (a login hello packet): only the members the mod calls.
package net.minecraft;

public record class_2915(String comp_765) {
}
