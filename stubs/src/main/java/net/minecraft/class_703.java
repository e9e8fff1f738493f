// Stand-in for the game's class_703 (a particle): only the members the mod calls.
package net.minecraft;

public class class_703 {
}
