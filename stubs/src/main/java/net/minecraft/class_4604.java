// Stand-in for the game's class_4604 (the view frustum): only the members the mod calls.
package net.minecraft;

public class class_4604 {
}
