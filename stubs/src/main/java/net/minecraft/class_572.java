// Stand-in for the game's class_572 (a humanoid model): only the members the mod calls.
package net.minecraft;

public class class_572<T> {
    public final class_630 field_3398 = new class_630();
    public final class_630 field_3391 = new class_630();
    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();
    public final class_630 field_3392 = new class_630();
    public final class_630 field_3397 = new class_630();
}
