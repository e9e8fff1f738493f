package cz.norlanex.mod.module;

import cz.norlanex.mod.setting.Setting;

import java.util.ArrayList;
import java.util.List;

/** A feature the user can switch on and off, with its settings. */
public abstract class Module {
    /** Key in norlanex.json; "_order" is reserved. */
    public final String id;
    private final String name;
    /** Every setting, in the order the menu lists them; Config saves each by its id. */
    public final List<Setting<?>> settings = new ArrayList<>();
    private boolean userEnabled;

    protected Module(String id, String name, boolean enabled) {
        this.id = id;
        this.name = name;
        this.userEnabled = enabled;
    }

    protected <S extends Setting<?>> S add(S setting) {
        settings.add(setting);
        return setting;
    }

    public String name() {
        return name;
    }

    /** The user's choice, as saved. */
    public boolean userEnabled() {
        return userEnabled;
    }

    /** Whether the module acts now: the user's choice, switched off while Vanilla mode is on. */
    public boolean enabled() {
        return userEnabled && (this == ModuleManager.VANILLA || !ModuleManager.vanilla());
    }

    /** Takes effect at once; modules that change game state catch up on the next tick. */
    public void setEnabled(boolean on) {
        userEnabled = on;
    }

    public void toggle() {
        setEnabled(!userEnabled);
    }

    /**
     * Once per client tick, enabled or not, so a module that changes game state can bring it in
     * line with {@link #enabled()} (Vanilla mode switches modules off without telling them).
     */
    public void tick() {
    }
}
