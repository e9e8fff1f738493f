/*
 * Wraps a Boolean value, reads it through on() and writes it back as a JSON primitive.
 */
package cz.norlanex.mod.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** An on/off setting, saved as a JSON boolean. */
public class BoolSetting extends Setting<Boolean> {

    public BoolSetting(String id, String name, boolean def) {
        super(id, name, def);
    }

    public boolean on() {
        return value;
    }

    @Override
    public void load(JsonElement e) {
        // Strings and numbers fail this check, even ones Gson could read as a boolean, so only
        // true and false load.
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean())
            throw new IllegalArgumentException("not a boolean: " + e);
        value = e.getAsBoolean();
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(value);
    }
}
