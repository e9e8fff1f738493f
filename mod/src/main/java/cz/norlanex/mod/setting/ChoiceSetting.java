package cz.norlanex.mod.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** One of a fixed list of options, saved as its index. */
public class ChoiceSetting extends Setting<Integer> {
    public final String[] options;

    public ChoiceSetting(String id, String name, int def, String... options) {
        super(id, name, def);
        this.options = options;
    }

    public int index() {
        return value;
    }

    /** The shown name of the current option. */
    public String display() {
        return options[value];
    }

    @Override
    public void load(JsonElement e) {
        int i = e.getAsJsonPrimitive().getAsInt();
        if (i < 0 || i >= options.length) throw new IllegalArgumentException("no option " + i);
        value = i;
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(value);
    }
}
