// Stand-in for the game's class_591 (the player model): the vanilla pose pass, plain: parts back at
// rest (angles and pivots), arms swinging with the walk.
package net.minecraft;

public class class_591 extends class_572<class_10055> {
    public void method_62110(class_10055 state) {
        for (class_630 p : new class_630[] {field_3398, field_3391, field_3401, field_27433, field_3392, field_3397}) {
            p.field_3654 = p.field_3675 = p.field_3674 = p.field_3655 = 0f;
            // The pivot's height at rest: the arms hang from the shoulders, the legs from the hips.
            p.field_3656 = p == field_3401 || p == field_27433 ? 2f : p == field_3392 || p == field_3397 ? 12f : 0f;
        }
        field_3401.field_3654 = field_3397.field_3654 = state.walk;
        field_27433.field_3654 = field_3392.field_3654 = -state.walk;
    }
}
