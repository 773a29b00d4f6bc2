// Stand-in for Minecraft's DimensionType: a fixed time of day, if any, and whether beds and sleeping work.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime, boolean natural) {
}
