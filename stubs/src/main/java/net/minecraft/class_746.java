// Stand-in for the game's class_746 (the local player): only the members the mod calls.
package net.minecraft;

public class class_746 extends class_742 {
}
