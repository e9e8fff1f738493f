// Stand-in for the game's class_630 (a model part): only the members the mod calls.
package net.minecraft;

public class class_630 {
    public float field_3656, field_3655;
    public float field_3654, field_3675, field_3674;
}
