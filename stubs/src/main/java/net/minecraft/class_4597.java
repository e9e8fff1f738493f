// Stand-in for the game's class_4597 (a source of vertex buffers): only the members the mod calls.
package net.minecraft;

public class class_4597 {
}
