// Stand-in for the game's class_1533 (an item frame): only the members the mod calls.
package net.minecraft;

public class class_1533 extends class_1297 {
}
