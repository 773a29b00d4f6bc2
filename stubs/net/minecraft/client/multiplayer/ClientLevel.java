// Stand-in for Minecraft's client level: its clock and dimension.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.LevelTimeAccess;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel implements LevelTimeAccess {
    private final DimensionType dimensionType;
    private long dayTime;

    public ClientLevel(DimensionType dimensionType, long dayTime) {
        this.dimensionType = dimensionType;
        this.dayTime = dayTime;
    }

    /**
     * Day time always advances and no game time is kept, unlike Minecraft's ClientLevel, which
     * checks doDaylightCycle.
     */
    public void tickTime() {
        this.setDayTime(dayTime + 1);
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }
}
