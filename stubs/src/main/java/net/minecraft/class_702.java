// Stand-in for the game's class_702 (the particle engine): particles live for their lifetime in ticks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_702 {
    public final List<class_703> particles = new ArrayList<>();

    public void method_3058(class_703 particle) {
        particles.add(particle);
    }

    public void method_3057() {
        particles.removeIf(p -> ++p.age >= p.lifetime);
    }

    public String method_3052() {
        return String.valueOf(particles.size());
    }
}
