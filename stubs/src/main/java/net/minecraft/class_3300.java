// Stand-in for the game's class_3300 (the resource manager): only the members the mod calls.
package net.minecraft;

public class class_3300 {
}
