package dev.timeflow;

/**
 * The day/night rate curve.
 *
 * <p>Days and nights have different lengths, so the day clock advances at a
 * different rate in each. The rate eases between the two with a smoothstep
 * across dusk and dawn.
 */
public final class TimeCurve {

	/** Real server ticks per real minute. Minecraft runs at 20 TPS. */
	public static final double TICKS_PER_MINUTE = 20.0 * 60.0;

	/** Vanilla's in-game day, in day-clock units. */
	public static final long CYCLE = 24000L;

	/**
	 * Dusk and dawn are 1500-unit ramps; the dawn ramp ends exactly at the cycle wrap, back into
	 * full day at 0.
	 */
	private static final double DUSK_START = 11500.0;
	private static final double DUSK_END = 13000.0;
	private static final double DAWN_START = 22500.0;
	private static final double DAWN_END = CYCLE;

	/**
	 * 13000 + 11000 = 24000 = CYCLE. Day covers 0..11500 plus half of each ramp, night
	 * 13000..22500 plus the other halves.
	 */
	private static final double DAY_UNITS = 13000.0;
	private static final double NIGHT_UNITS = 11000.0;

	// Defaults match a 10-minute day and a 10-minute night.
	private static volatile double kDay = 10.0 * TICKS_PER_MINUTE / DAY_UNITS;
	private static volatile double kNight = 10.0 * TICKS_PER_MINUTE / NIGHT_UNITS;
	/**
	 * Matches the default rates: (10 + 10) min × 1200 = 24000 real ticks.
	 */
	private static volatile long cycleRealTicks = CYCLE;
	private static volatile boolean overridden;

	// The sleep speed-up multiplier, eased toward its target each tick. See SleepBoost.

	private static volatile double sleepBoost = 1.0;
	private static volatile double sleepBoostTarget = 1.0;

	/** 0&lt;EASE&lt;=1; a fraction of the remaining gap closed each tick. 1.0 snaps instantly. */
	private static final double BOOST_EASE = 0.12;
	/** Snap the eased boost to its target within this of it, so it lands exactly. */
	private static final double BOOST_EPSILON = 0.001;

	private TimeCurve() {
	}

	/** Recompute the rate constants from day/night lengths in real minutes. */
	public static void configure(double dayMinutes, double nightMinutes) {
		// k values are real ticks per day-clock unit. Smoothstep averages 0.5 over each ramp, so a
		// full cycle costs kDay×13000 + kNight×11000 real ticks, exactly (day + night) × 1200.
		// Example: 40 and 5 minutes give kDay ≈ 3.69, kNight ≈ 0.545 and 54000 ticks.
		kDay = dayMinutes * TICKS_PER_MINUTE / DAY_UNITS;
		kNight = nightMinutes * TICKS_PER_MINUTE / NIGHT_UNITS;
		cycleRealTicks = Math.round((dayMinutes + nightMinutes) * TICKS_PER_MINUTE);
	}

	/** Make the rates follow the day/night lengths instead of the config.
	 *
	 * <p>The config is ignored until {@link #clearOverride} is called. */
	public static void override(double dayMinutes, double nightMinutes) {
		// Rates first, then the flag, so Config.apply is blocked only once the override values are
		// in place.
		configure(dayMinutes, nightMinutes);
		overridden = true;
	}

	/** Let the config drive the rates again. */
	public static void clearOverride() {
		overridden = false;
	}

	/** Returns whether the rates are currently pinned by an {@link #override}. */
	public static boolean isOverridden() {
		return overridden;
	}

	/** Set the target multiplier the boost eases toward; 1.0 means plain vanilla speed. */
	public static void setSleepBoostTarget(double multiplier) {
		sleepBoostTarget = multiplier;
	}

	/** Clear the boost immediately, no easing. */
	public static void resetSleepBoost() {
		sleepBoostTarget = 1.0;
		sleepBoost = 1.0;
	}

	/** Advance the eased boost one step toward its target. */
	public static void tickSleepBoost() {
		// Geometric ease: from 1.0 toward 1.25 the first step adds 0.03; the gap falls below 0.001
		// after about 44 ticks and then snaps onto the target.
		double gap = sleepBoostTarget - sleepBoost;
		if (Math.abs(gap) < BOOST_EPSILON) {
			sleepBoost = sleepBoostTarget;
		} else {
			sleepBoost += gap * BOOST_EASE;
		}
	}

	/** The current eased sleep multiplier, folded into {@link #rateAt}. */
	public static double sleepBoost() {
		return sleepBoost;
	}

	/** Returns the target the boost is set to, before easing. */
	public static double sleepBoostTarget() {
		return sleepBoostTarget;
	}

	/** Returns whether the time of day is at night, from the start of dusk through dawn. */
	public static boolean isNight(long dayTime) {
		// floorMod keeps negative or multi-day times inside 0..23999; night runs from 11500 up to
		// the wrap, dawn included.
		return Math.floorMod(dayTime, CYCLE) >= DUSK_START;
	}

	/** Returns the real server ticks for one full in-game day. */
	public static long cycleRealTicks() {
		return cycleRealTicks;
	}

	/**
	 * Returns the day-clock rate (day-clock units per real tick) at a given
	 * time of day, for any {@code dayTime} including inside dawn or dusk.
	 */
	public static double rateAt(long dayTime) {
		double t = Math.floorMod(dayTime, CYCLE);
		double d;
		if (t < DUSK_START) {
			d = 0.0;
		} else if (t < DUSK_END) {
			d = smoothstep((t - DUSK_START) / (DUSK_END - DUSK_START));
		} else if (t < DAWN_START) {
			d = 1.0;
		} else {
			d = 1.0 - smoothstep((t - DAWN_START) / (DAWN_END - DAWN_START));
		}
		// The boost scales the whole rate.
		double ticksPerUnit = kDay + (kNight - kDay) * d;
		// Example at midday with a 40-minute day: 1 / 3.69 ≈ 0.27 units per tick; a 1.25 boost
		// makes it ≈ 0.34.
		return sleepBoost / ticksPerUnit;
	}

	private static double smoothstep(double x) {
		// Clamped so inputs just outside 0..1 cannot overshoot the curve.
		double c = Math.max(0.0, Math.min(1.0, x));
		return c * c * (3.0 - 2.0 * c);
	}
}
