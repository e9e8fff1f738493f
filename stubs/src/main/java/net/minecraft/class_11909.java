// Stand-in for the game's class_11909 (a mouse button event): only the members the mod calls.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 info) {
    public int method_74245() {
        return info.comp_4801();
    }

    public boolean method_74239() {
        return (info.modifiers() & 1) != 0;
    }
}
