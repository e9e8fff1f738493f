// Stand-in for the game's class_1542 (an item on the ground): only the members the mod calls.
package net.minecraft;

public class class_1542 extends class_1297 {
}
