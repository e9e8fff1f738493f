// Stand-in for the game's class_357 (a slider): a value from 0 to 1 (field_22753) set by clicking and
// dragging along it, shown by its handle and its message.
package net.minecraft;

import java.util.function.DoubleFunction;
import java.util.function.Function;

/**
 * Arrow keys do nothing here, where the game's slider steps its value with left and right.
 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        field_22753 = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    // An option between min and max, labelled "<name>: <value text>".
    public static <T extends Number> class_357 option(int x, int y, int width, String key, class_7172<T> option,
            double min, double max, DoubleFunction<T> of, Function<T, class_2561> text) {
        class_357 s = new class_357(x, y, width, 20, class_2561.method_43470(""),
                Math.max(0, Math.min(1, (option.method_41753().doubleValue() - min) / (max - min)))) {
            private T value() {
                return of.apply(min + field_22753 * (max - min));
            }

            @Override
            protected void updateMessage() {
                message = class_2561.method_43469("options.generic_value", class_2561.method_43471(key), text.apply(value()));
            }

            @Override
            protected void applyValue() {
                option.method_41748(value());
            }
        };
        s.updateMessage();
        return s;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onDrag(mouseX);
    }

    @Override
    protected void onDrag(double mouseX) {
        double v = Math.max(0, Math.min(1, (mouseX - x - 4) / (width - 8)));
        // The game's slider refreshes its message even when the value has not changed.
        if (v == field_22753) return;
        field_22753 = v;
        applyValue();
        updateMessage();
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        box(g, x, width, false);
        box(g, x + (int) (field_22753 * (width - 8)), 8, true);
        label(g);
    }
}
