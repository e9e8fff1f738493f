// Stand-in for the game's class_4184 (the camera): only the members the mod calls.
package net.minecraft;

public class class_4184 {
}
