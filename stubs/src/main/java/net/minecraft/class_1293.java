// Stand-in for the game's class_1293 (a status effect on an entity): only the members the mod calls.
package net.minecraft;

public class class_1293 {
    public final Holder effect;
    public int amplifier, duration;

    public class_1293(Holder effect, int amplifier, int duration) {
        this.effect = effect;
        this.amplifier = amplifier;
        this.duration = duration;
    }

    public Holder method_5579() {
        return effect;
    }

    public int method_5578() {
        return amplifier;
    }

    public int method_5584() {
        return duration;
    }

    public record Holder(Effect comp_349) {
    }

    public static class Effect {
        public final class_2561 name;

        public Effect(class_2561 name) {
            this.name = name;
        }

        public class_2561 method_5560() {
            return name;
        }
    }
}
