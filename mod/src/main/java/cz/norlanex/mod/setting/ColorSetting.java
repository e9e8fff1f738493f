package cz.norlanex.mod.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A colour from {@link #PALETTE}, saved as its index; 0 means unset (the launcher's accent). */
public class ColorSetting extends Setting<Integer> {
    /** Opaque ARGB; entry 0 is only a placeholder for "unset". */
    public static final int[] PALETTE = {
            0xFF7C5CFF, 0xFF7C5CFF, 0xFF3B82F6, 0xFF06B6D4, 0xFF10B981, 0xFF84CC16,
            0xFFF59E0B, 0xFFF97316, 0xFFEF4444, 0xFFEC4899, 0xFFA855F7, 0xFFF4F4F5,
    };

    public ColorSetting(String id, String name, int def) {
        super(id, name, def);
    }

    @Override
    public void load(JsonElement e) {
        int i = e.getAsJsonPrimitive().getAsInt();
        if (i < 0 || i >= PALETTE.length) throw new IllegalArgumentException("no colour " + i);
        value = i;
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(value);
    }
}
