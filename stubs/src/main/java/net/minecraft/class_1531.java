// Stand-in for the game's class_1531 (an armor stand): only the members the mod calls.
package net.minecraft;

public class class_1531 extends class_1297 {
}
