// Stand-in for Minecraft's Mth: clamp and fractional part.
package net.minecraft.util;

public class Mth {
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double frac(double value) {
        return value - Math.floor(value);
    }
}
