// Stand-in for the game's class_7172 (one option value): only the members the mod calls.
package net.minecraft;

public class class_7172<T> {
    private T field_37868;
    // What the game does when the value changes (the fullscreen option switches the window).
    public java.util.function.Consumer<T> onChange = v -> {};

    public class_7172(T value) {
        field_37868 = value;
    }

    public T method_41753() {
        return field_37868;
    }

    public void method_41748(T value) {
        boolean changed = !java.util.Objects.equals(field_37868, value);
        field_37868 = value;
        if (changed) onChange.accept(value);
    }
}
