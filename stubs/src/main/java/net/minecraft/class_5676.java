// Stand-in for the game's class_5676 (a cycling button): "<name>: <value>", the next value on each press.
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class class_5676<T> extends class_4264 {
    private final String key;
    private final List<T> values;
    private final Function<T, class_2561> names;
    private final Consumer<T> onChange;
    private int index;

    public class_5676(int x, int y, int width, String key, List<T> values, T value, Function<T, class_2561> names, Consumer<T> onChange) {
        super(x, y, width, 20, class_2561.method_43470(""));
        this.key = key;
        this.values = values;
        this.names = names;
        this.onChange = onChange;
        index = Math.max(0, values.indexOf(value));
        show(value);
    }

    private void show(T value) {
        message = class_2561.method_43469("options.generic_value", class_2561.method_43471(key), names.apply(value));
    }

    public static class_5676<Boolean> onOff(int x, int y, int width, String key, boolean value, Consumer<Boolean> onChange) {
        return new class_5676<>(x, y, width, key, List.of(false, true), value,
                b -> class_2561.method_43471(b ? "options.on" : "options.off"), onChange);
    }

    @Override
    public void press() {
        // Each press steps forward only, unlike the game's cycling button, which steps back when
        // Shift is held and also cycles on a mouse scroll.
        index = (index + 1) % values.size();
        T v = values.get(index);
        show(v);
        onChange.accept(v);
    }
}
