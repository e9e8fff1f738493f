// Stand-in for the game's class_364 (an element taking input): each event answers whether it was taken.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 event, boolean doubleClick) {
        return false;
    }

    default boolean method_25406(class_11909 event) {
        return false;
    }

    default boolean method_25403(class_11909 event, double dx, double dy) {
        return false;
    }

    default boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean method_25404(class_11908 event) {
        return false;
    }

    default boolean method_25400(class_11905 event) {
        return false;
    }

    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    /**
     * The game's interface leaves focus abstract for each element to implement; here it defaults
     * to doing nothing and never being focused.
     */
    default void method_25365(boolean focused) {
    }

    default boolean method_25370() {
        return false;
    }
}
