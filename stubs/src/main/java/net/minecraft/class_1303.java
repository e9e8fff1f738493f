// Stand-in for the game's class_1303 (an experience orb): only the members the mod calls.
package net.minecraft;

public class class_1303 extends class_1297 {
}
