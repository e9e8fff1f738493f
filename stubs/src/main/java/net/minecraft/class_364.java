// Stand-in for the game's class_364 (a screen element taking input): only the members the mod calls.
package net.minecraft;

public interface class_364 {
}
