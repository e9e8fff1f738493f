// Stand-in for the game's class_2580 (a beacon block entity): only the members the mod calls.
package net.minecraft;

public class class_2580 extends class_2586 {
    public class_2580(class_2338 pos) {
        super(pos);
    }
}
