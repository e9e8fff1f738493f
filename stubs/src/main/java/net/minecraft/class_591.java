// Stand-in for the game's class_591 (the player model): the vanilla pose pass, plain: parts at rest,
// arms swinging with the walk.
package net.minecraft;

public class class_591 extends class_572<class_10055> {
    public void method_62110(class_10055 state) {
        for (class_630 p : new class_630[] {field_3398, field_3391, field_3401, field_27433, field_3392, field_3397})
            p.field_3654 = p.field_3675 = p.field_3674 = 0f;
        field_3401.field_3654 = field_3397.field_3654 = state.walk;
        field_27433.field_3654 = field_3392.field_3654 = -state.walk;
    }
}
