// Stand-in for the game's class_2561 (a text component): literal or translatable contents and a style.
package net.minecraft;

public class class_2561 {
    public interface Contents {
        String string();
    }

    public record Literal(String string) implements Contents {
    }

    private final Contents contents;
    public final class_2583 style;

    public class_2561(Contents contents, class_2583 style) {
        this.contents = contents;
        this.style = style;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(new Literal(text), class_2583.field_24360);
    }

    public static class_2561 method_43471(String key) {
        return method_43469(key);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(new class_2588(key, args), class_2583.field_24360);
    }

    /**
     * A new text here, this one untouched; the game's sets the style on this text itself and
     * returns it.
     */
    public class_2561 method_10862(class_2583 style) {
        return new class_2561(contents, style);
    }

    public Contents method_10851() {
        return contents;
    }

    public String getString() {
        return contents.string();
    }

    @Override
    public String toString() {
        return getString();
    }
}
