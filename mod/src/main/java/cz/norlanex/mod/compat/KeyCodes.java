/*
 * Named GLFW key codes for the keys the mod binds or checks; the class only holds constants and
 * cannot be instantiated.
 */
package cz.norlanex.mod.compat;

/**
 * GLFW key codes used by the mod.
 */
public final class KeyCodes {

    /**
     * Minus one is GLFW's code for an unknown key.
     */
    public static final int UNKNOWN = -1;

    /**
     * Letter codes equal the ASCII code of the uppercase letter, for example U is 85.
     */
    public static final int U = 85;
    public static final int B = 66;
    public static final int C = 67;
    public static final int J = 74;
    public static final int K = 75;
    public static final int N = 78;
    public static final int R = 82;
    public static final int ENTER = 257;
    public static final int KP_ENTER = 335;
    public static final int LEFT = 263;
    public static final int RIGHT = 262;
    public static final int ESCAPE = 256;
    public static final int BACKSPACE = 259;
    public static final int LEFT_ALT = 342;
    public static final int RIGHT_SHIFT = 344;
    public static final int PAGE_UP = 266;
    public static final int PAGE_DOWN = 267;
    public static final int END = 269;

    private KeyCodes() {
    }
}
