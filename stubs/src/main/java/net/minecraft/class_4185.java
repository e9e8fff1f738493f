// Stand-in for the game's class_4185 (a plain button): its builder and press action.
package net.minecraft;

public class class_4185 extends class_4264 {
    public interface Press {
        void press(class_4185 button);
    }

    public final Press onPress;

    /**
     * Public and without a narration argument, unlike the game's protected constructor.
     */
    public class_4185(int x, int y, int width, int height, class_2561 message, Press onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void press() {
        onPress.press(this);
    }

    public static Builder method_46430(class_2561 message, Press onPress) {
        return new Builder(message, onPress);
    }

    public static class Builder {
        private final class_2561 message;
        private final Press onPress;
        private int x, y, width = 150, height = 20;

        Builder(class_2561 message, Press onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
