// Stand-in for the game's class_1657 (a player): only the members the mod calls.
package net.minecraft;

public class class_1657 extends class_1309 {
    public int xpLevel, xpPoints;
    public float xpProgress, food = 20f;

    public void method_7353(class_2561 message, boolean actionBar) {
        class_310.method_1551().inGameHud.show(message, actionBar);
    }

    public void addXp(int points) {
        xpPoints += points;
        // Each level needs 7 + 2 * level points.
        while (xpPoints >= 7 + 2 * xpLevel) xpPoints -= 7 + 2 * xpLevel++;
        xpProgress = xpPoints / (float) (7 + 2 * xpLevel);
    }
}
