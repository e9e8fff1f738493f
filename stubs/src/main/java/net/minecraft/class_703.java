// Stand-in for the game's class_703 (a particle): only its age and lifetime in ticks.
package net.minecraft;

public class class_703 {
    public int age, lifetime;

    public class_703(int lifetime) {
        this.lifetime = lifetime;
    }
}
