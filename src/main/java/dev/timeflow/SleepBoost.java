package dev.timeflow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Speeds up {@link TimeCurve#sleepBoost time} while someone is sleeping but not
 * enough players are asleep to skip the night.
 *
 * <p>The decision is made once per server tick and broadcast to clients whenever
 * the target changes.
 */
public final class SleepBoost {

	private SleepBoost() {
	}

	/**
	 * Packets go out only when the target changes; the easing step runs on every call, so a
	 * command that calls this advances the ease one extra step in that tick.
	 */
	public static void tick(MinecraftServer server) {
		double target = shouldBoost(server) ? Config.SLEEP_SPEED.get() : 1.0;
		if (target != TimeCurve.sleepBoostTarget()) {
			TimeCurve.setSleepBoostTarget(target);
			TimeflowNetwork.broadcastSleepBoost(target);
		}
		TimeCurve.tickSleepBoost();
	}

	private static boolean shouldBoost(MinecraftServer server) {
		// The player count covers every natural level, while the sleeper check below looks at each
		// level's own night gate.
		if (!boostConfigured(server)) return false;
		// Boost if anyone is asleep in a sleepable level whose night gate is open;
		// once the last sleeper gets up this falls through to normal speed.
		for (ServerLevel level : sleepableLevels(server)) {
			// Uses this level's own day time, so levels can disagree on whether it is night.
			if (!nightGateOpen(level)) continue;
			for (ServerPlayer player : level.players()) {
				if (player.isSleeping()) return true;
			}
		}
		return false;
	}

	/** What "only at night" means: time past dusk, or any time if the option is off. */
	public static boolean nightGateOpen(ServerLevel level) {
		return !Config.SLEEP_NIGHT_ONLY.get() || TimeCurve.isNight(level.getDayTime());
	}

	/** Returns whether the boost applies to this level with the given number of sleeping players. */
	public static boolean boostApplies(ServerLevel level, int sleeping) {
		return sleeping > 0 && nightGateOpen(level) && boostConfigured(level.getServer());
	}

	/**
	 * True once a boost is meaningful: it outpaces vanilla (1.0 is no boost at
	 * all) and enough players are online.
	 */
	public static boolean boostConfigured(MinecraftServer server) {
		return Config.SLEEP_SPEED.get() > 1.0
				&& countEligible(server) >= Config.SLEEP_MIN_PLAYERS.get();
	}

	private static int countEligible(MinecraftServer server) {
		int present = 0;
		for (ServerLevel level : sleepableLevels(server)) {
			for (ServerPlayer player : level.players()) {
				// Spectators are not counted.
				if (!player.isSpectator()) present++;
			}
		}
		return present;
	}

	/** The levels whose dimension type is natural. */
	private static List<ServerLevel> sleepableLevels(MinecraftServer server) {
		List<ServerLevel> levels = new ArrayList<>();
		for (ServerLevel level : server.getAllLevels()) {
			// Players in levels whose dimension type is not natural are neither counted nor able
			// to trigger the boost.
			if (level.dimensionType().natural()) levels.add(level);
		}
		return levels;
	}
}
