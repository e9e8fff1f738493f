// Stand-in helper, not a game class: what the options screens (class_429, class_446, class_6599) share.
// Closing one (Done or Escape) saves the options and goes back to the screen it was opened from.
package net.minecraft;

public abstract class OptionsBase extends class_437 {
    private final class_437 parent;
    protected final class_315 options;

    OptionsBase(String titleKey, class_437 parent, class_315 options) {
        super(class_2561.method_43471(titleKey));
        this.parent = parent;
        this.options = options;
    }

    @Override
    public void method_25419() {
        options.method_1636();
        class_310.method_1551().method_1507(parent);
    }
}
