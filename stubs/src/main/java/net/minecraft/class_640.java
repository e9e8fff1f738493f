// Stand-in for the game's class_640 (a player's entry in the player list): only the members the mod calls.
package net.minecraft;

public class class_640 {
    public int latency;
    public String name = "";

    public class_640() {
    }

    public class_640(String name, int latency) {
        this.name = name;
        this.latency = latency;
    }

    public int method_2959() {
        return latency;
    }
}
