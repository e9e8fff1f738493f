// Stand-in for the game's class_640 (a player's entry in the player list): only the members the mod calls.
package net.minecraft;

public class class_640 {
    public int latency;

    public int method_2959() {
        return latency;
    }
}
