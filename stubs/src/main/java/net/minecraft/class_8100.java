// Stand-in for the game's class_8100 (the create-world form state): name, seed, mode, difficulty, options
// and the world types to choose from.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_8100 {
    public String name = "New World";
    public String seed = "";
    public class_4539 mode = class_4539.field_20624;
    public class_1267 difficulty = class_1267.field_5802;
    public boolean cheats, structures = true, bonusChest;
    public final List<class_8101> types = new ArrayList<>();
    public class_8101 type;
    public Object typeEditor;

    {
        for (String t : new String[] {"normal", "flat", "large_biomes", "amplified", "single_biome_surface"})
            types.add(new class_8101(class_2561.method_43471("generator.minecraft." + t)));
        type = types.get(0);
    }

    public String method_48715() {
        return name;
    }

    public void method_48710(String name) {
        this.name = name;
    }

    public String method_48725() {
        return seed;
    }

    public void method_48716(String seed) {
        this.seed = seed;
    }

    public class_4539 method_48721() {
        return mode;
    }

    public void method_48704(class_4539 mode) {
        this.mode = mode;
    }

    public boolean method_48723() {
        return mode == class_4539.field_20625;
    }

    /**
     * This stub returns the stored difficulty in every mode, where the game's form state reports
     * hard while hardcore is chosen.
     */
    public class_1267 method_48722() {
        return difficulty;
    }

    public void method_48696(class_1267 difficulty) {
        this.difficulty = difficulty;
    }

    public boolean method_48724() {
        return cheats;
    }

    public void method_48713(boolean cheats) {
        this.cheats = cheats;
    }

    public boolean method_48726() {
        return structures;
    }

    public void method_48717(boolean structures) {
        this.structures = structures;
    }

    public boolean method_48727() {
        return bonusChest;
    }

    public void method_48720(boolean bonusChest) {
        this.bonusChest = bonusChest;
    }

    public List<class_8101> method_48732() {
        return types;
    }

    public class_8101 method_48730() {
        return type;
    }

    public void method_48705(class_8101 type) {
        this.type = type;
    }

    /**
     * Nothing sets this field, so this stub always returns null, where the game gives an editor
     * for the flat and single-biome world types.
     */
    public Object method_48731() {
        return typeEditor;
    }

    public enum class_4539 {
        field_20624, field_20625, field_20626
    }

    public static class class_8101 {
        public final class_2561 name;

        public class_8101(class_2561 name) {
            this.name = name;
        }

        public class_2561 method_48737() {
            return name;
        }
    }
}
