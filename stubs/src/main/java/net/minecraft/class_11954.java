// Stand-in for the game's class_11954 (a block entity's render state): only the members the mod calls.
package net.minecraft;

public class class_11954 {
}
