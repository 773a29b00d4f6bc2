// Stand-in for Minecraft's LevelTimeAccess: the sky angle from the day time.
package net.minecraft.world.level;

import net.minecraft.util.Mth;
import net.minecraft.world.level.dimension.DimensionType;

public interface LevelTimeAccess {
    DimensionType dimensionType();

    long getDayTime();

    default float getTimeOfDay(float partialTick) {
        double phase = Mth.frac(dimensionType().fixedTime().orElse(getDayTime()) / 24000.0 - 0.25);
        return (float) (phase * 2.0 + 0.5 - Math.cos(phase * Math.PI) / 2.0) / 3.0f;
    }
}
