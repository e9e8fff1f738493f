// Stand-in for the game's class_238 (an axis-aligned box): only the members the mod calls.
package net.minecraft;

public class class_238 {
    public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

    public class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_1323 = minX;
        field_1322 = minY;
        field_1321 = minZ;
        field_1320 = maxX;
        field_1325 = maxY;
        field_1324 = maxZ;
    }

    public double method_17939() {
        return field_1320 - field_1323;
    }

    public double method_17940() {
        return field_1325 - field_1322;
    }

    public double method_17941() {
        return field_1324 - field_1321;
    }
}
