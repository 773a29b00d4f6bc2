package dev.timeflow.client;

import dev.timeflow.TimeCurve;

import java.util.OptionalLong;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;

/**
 * Client-side day clock used by {@code ClientLevelTimeMixin}.
 *
 * <p>The client clock is stepped by whole ticks at the curve's rate, with the leftover fraction
 * carried between ticks. The sky angle adds that fraction and the partial tick on top, so the sun
 * moves smoothly even when the clock advances in uneven steps.
 */
public final class SunLerp {

    /**
     * The fraction of a tick that advance has not yet turned into a whole step. timeOfDay adds it
     * to the shown time, so the sun moves smoothly between clock steps.
     */
    private static double remainder;

    private SunLerp() {
    }

    /**
     * Adds one tick's worth of the curve's rate to the carried fraction and returns how many whole
     * ticks the clock should move now. The fraction left over is kept for the next call.
     */
    public static long advance(long dayTime) {
        remainder += TimeCurve.rateAt(dayTime);
        // The cast drops the fraction. At a rate of 0.4 per tick, successive calls return 0, 0, 1
        // (1.2 minus 1 leaves 0.2), then 0, 1.
        long steps = (long) remainder;
        remainder -= steps;
        return steps;
    }

    /**
     * The sky's {@code timeOfDay}. Fixed-time dimensions and servers without Timeflow use the plain
     * clock; otherwise the carried fraction and the partial tick are added at the current rate.
     */
    public static float timeOfDay(ClientLevel level, float partialTick) {
        OptionalLong fixed = level.dimensionType().fixedTime();
        if (fixed.isPresent()) {
            return angle(fixed.getAsLong());
        }
        long dayTime = level.getDayTime();
        if (!TimeflowClient.active()) {
            return angle(dayTime);
        }
        // The partial tick is scaled by the current rate so that sky interpolation keeps the
        // clock's pace. The double input keeps the carried fraction.
        return angle(dayTime + remainder + TimeCurve.rateAt(dayTime) * partialTick);
    }

    /** Vanilla's {@code getTimeOfDay} shape, over a continuous phase. */
    private static float angle(double dayTime) {
        // A day is 24000 ticks. Subtracting 0.25 puts phase 0, and so angle 0, at dayTime 6000.
        // Mth.frac keeps the phase in [0, 1) on every day.
        double phase = Mth.frac(dayTime / TimeCurve.CYCLE - 0.25);
        double smooth = 0.5 - Math.cos(phase * Math.PI) / 2.0;
        return (float) (phase * 2.0 + smooth) / 3.0f;
    }
}
