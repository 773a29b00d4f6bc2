package dev.timeflow;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;

/**
 * Retimes weather to the configured day length.
 *
 * <p>The gap between storms is set from the configured average number of
 * in-game days. Storm length scales with the square root of the day-length
 * ratio to vanilla, and is capped at a configured number of real minutes.
 * With weather scaling off, vanilla's providers are returned unchanged.
 */
public final class WeatherTiming {

	/** Vanilla's in-game day, also the day clock's period. */
	private static final double VANILLA_CYCLE = TimeCurve.CYCLE;

	/** How widely the gap between storms varies around its average. The window
	 * is kept centred so the average still comes out where it was set. */
	private static final double DELAY_SPREAD = 0.5;

	private WeatherTiming() {
	}

	/**
	 * The game-time ticks from one storm's end to the next's start: uniform
	 * around {@code averageDaysBetweenStorms} in-game days.
	 */
	public static IntProvider delay(IntProvider vanilla) {
		if (!Config.SCALE_WEATHER.get()) return vanilla;
		// Real ticks, not day-clock units. Example: 2.0 days × 54000 = 108000, giving a uniform
		// 54000..162000 window.
		double average = Config.WEATHER_DAYS_BETWEEN.get() * TimeCurve.cycleRealTicks();
		int low = ticks(average * (1.0 - DELAY_SPREAD));
		int high = ticks(average * (1.0 + DELAY_SPREAD));
		// UniformInt.of rejects max below min; the max keeps the pair ordered even when both are
		// clamped.
		return UniformInt.of(low, Math.max(low, high));
	}

	/**
	 * The game-time ticks a storm lasts, rescaled with the day length and
	 * capped at {@code maxStormMinutes}.
	 */
	public static IntProvider duration(IntProvider vanilla) {
		if (!Config.SCALE_WEATHER.get()) return vanilla;
		// Square-root growth: 54000 / 24000 = 2.25 gives a factor of 1.5.
		double factor = Math.sqrt(TimeCurve.cycleRealTicks() / VANILLA_CYCLE);
		double low = vanilla.getMinValue() * factor;
		double high = vanilla.getMaxValue() * factor;

		double cap = Config.WEATHER_MAX_STORM_MINUTES.get() * TimeCurve.TICKS_PER_MINUTE;
		// Both ends shrink by the same ratio, so the spread keeps its shape under the cap.
		// Example: 25 minutes caps at 30000 ticks.
		if (high > cap) {
			low *= cap / high;
			high = cap;
		}

		int lowTicks = ticks(low);
		return UniformInt.of(lowTicks, Math.max(lowTicks, ticks(high)));
	}

	private static int ticks(double value) {
		// Rounded, then clamped to 1..Integer.MAX_VALUE so a zero-length or overflowing window
		// cannot reach UniformInt.
		return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, Math.round(value)));
	}
}
