// Stand-in for the game's class_1058 (an atlas sprite): only the members the mod calls.
package net.minecraft;

public class class_1058 {
}
