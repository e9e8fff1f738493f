// Stand-in for the game's class_642 (a saved server entry): only the members the mod calls.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    public final class_8678 type;
    public byte[] icon;

    public class_642(String name, String address, class_8678 type) {
        field_3752 = name;
        field_3761 = address;
        this.type = type;
    }

    public byte[] method_49306() {
        return icon;
    }

    public enum class_8678 {
        field_45611
    }
}
