package cz.norlanex.mod.setting;

import com.google.gson.JsonElement;

/** One named, persisted value of a module. */
public abstract class Setting<T> {
    /** Key in the module's "settings" object in norlanex.json. */
    public final String id;
    /** Label shown in the menu. */
    public final String name;
    public final T def;
    protected T value;

    protected Setting(String id, String name, T def) {
        this.id = id;
        this.name = name;
        this.def = def;
        this.value = def;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    /** Reads a saved value; throws on a value of the wrong kind, so Config keeps the default. */
    public abstract void load(JsonElement e);

    public abstract JsonElement save();
}
