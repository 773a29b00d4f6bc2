/*
 * Mod entry point that wires the mod together at construction. It registers the common config file
 * and listens for its load and reload events, which push day and night lengths into TimeCurve and
 * log the resulting cycle. It also registers the payloads, the commands and a join hook that syncs
 * the curve to each new player. A post-tick listener on the game bus runs SleepBoost once per
 * server tick, and on the physical client the client side is initialised too.
 */
package dev.timeflow;

import com.mojang.logging.LogUtils;

import dev.timeflow.client.TimeflowClient;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Mod entry point: registers the config, networking, commands and the
 * per-tick sleep boost.
 */
@Mod(Timeflow.MODID)
public class Timeflow {
	public static final String MODID = "timeflow";
	public static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * Static latch, so the warning below is logged at most once while the class is loaded.
	 */
	private static boolean warnedNativeTimeSpeed;

	public Timeflow(IEventBus modBus, ModContainer container) {
		// Registers SPEC as a COMMON config under this file name, which is what raises the Loading
		// and Reloading events handled below.
		container.registerConfig(ModConfig.Type.COMMON, Config.SPEC, "timeflow-config.toml");

		modBus.addListener(this::onConfigLoad);
		modBus.addListener(this::onConfigReload);
		modBus.addListener(TimeflowNetwork::register);
		NeoForge.EVENT_BUS.addListener(TimeflowCommands::register);
		NeoForge.EVENT_BUS.addListener(this::onPlayerJoin);
		// Post fires after each server tick, so the sleep boost is decided and eased one step per
		// tick.
		NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> SleepBoost.tick(e.getServer()));
		// TimeflowClient.init only runs when the physical side is the client.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			TimeflowClient.init(container);
		}

	}

	/** Bring a player up to the current rates the moment they join. */
	private void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent e) {
		if (e.getEntity() instanceof ServerPlayer player) {
			TimeflowNetwork.sendScaleTo(player);
		}
	}

	/**
	 * Tell the operator, once, if the native time speed is in use.
	 */
	public static void warnNativeTimeSpeed() {
		if (warnedNativeTimeSpeed) return;
		warnedNativeTimeSpeed = true;
		LOGGER.warn("Timeflow: dayTimePerTick is set (/neoforge day or /neoforge timespeed). "
				+ "Timeflow's curve overrides it -- use /timeflow day and /timeflow night instead.");
	}

	private void onConfigLoad(ModConfigEvent.Loading event) {
		// The spec is compared by identity, so only Timeflow's own config triggers a refresh.
		if (event.getConfig().getSpec() == Config.SPEC) {
			refresh();
		}
	}

	private void onConfigReload(ModConfigEvent.Reloading event) {
		if (event.getConfig().getSpec() == Config.SPEC) {
			refresh();
		}
	}

	/**
	 * The minutes logged are the config values, while the tick count comes from TimeCurve and
	 * reflects an active override instead.
	 */
	private void refresh() {
		Config.apply();
		LOGGER.info("Timeflow: {} min day / {} min night -> {} real ticks per in-game day.",
				Config.DAY_MINUTES.get(), Config.NIGHT_MINUTES.get(), TimeCurve.cycleRealTicks());
		LOGGER.info("Timeflow: if using Serene Seasons, set dayDuration = {} in serene-seasons-server.toml to keep seasons aligned.",
				TimeCurve.cycleRealTicks());
	}
}
