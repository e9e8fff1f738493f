// Stand-in for the game's class_2640 (an end gateway block entity): only the members the mod calls.
package net.minecraft;

public class class_2640 extends class_2586 {
    public class_2640(class_2338 pos) {
        super(pos);
    }
}
