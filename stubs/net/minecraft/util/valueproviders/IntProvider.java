// Stand-in for Minecraft's IntProvider: draws an int from its window.
package net.minecraft.util.valueproviders;

import java.util.Random;

public abstract class IntProvider {
    public abstract int sample(Random random);

    public abstract int getMinValue();

    public abstract int getMaxValue();
}
