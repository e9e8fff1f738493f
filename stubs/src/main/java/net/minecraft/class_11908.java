// Stand-in for the game's class_11908 (a key event): only the members the mod calls.
package net.minecraft;

public record class_11908(int comp_4795, int scancode, int modifiers) {
    public boolean method_74240() {
        return (modifiers & 2) != 0;
    }
}
