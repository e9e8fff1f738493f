package cz.norlanex.mod.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A number between min and max, moved in steps; every set clamps. */
public class NumberSetting extends Setting<Double> {
    public final double min, max, step;
    /** Shown after the value, such as "%" or " ms". */
    public final String unit;

    public NumberSetting(String id, String name, double def, double min, double max, double step, String unit) {
        super(id, name, def);
        this.min = min;
        this.max = max;
        this.step = step;
        this.unit = unit;
    }

    public float f() {
        return value.floatValue();
    }

    /** Clamped to min..max and snapped to the step. */
    @Override
    public void set(Double v) {
        double s = step > 0 ? min + Math.round((v - min) / step) * step : v;
        value = Math.max(min, Math.min(max, s));
    }

    /** The value as the menu shows it: whole numbers without decimals, else the step's decimals. */
    public String display() {
        int decimals = step >= 1 || step <= 0 ? 0 : step >= 0.1 ? 1 : 2;
        return String.format(java.util.Locale.ROOT, "%." + decimals + "f", value) + unit;
    }

    @Override
    public void load(JsonElement e) {
        set(e.getAsJsonPrimitive().getAsDouble());
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(value);
    }
}
