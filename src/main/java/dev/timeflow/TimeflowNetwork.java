/*
 * Defines the two server-to-client payloads and their send helpers: the day and night minutes, and
 * the sleep boost multiplier. Both are registered under protocol version "1", with handlers that
 * hand them to TimeflowClient. The scale payload is rebuilt from Config on each send. So it
 * carries the configured minutes, not rates pinned by a TimeCurve override. The boost payload
 * carries SleepBoost's target rather than the eased value.
 */
package dev.timeflow;

import dev.timeflow.client.TimeflowClient;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Networking for Timeflow: the server pushes the configured day/night lengths
 * and the sleep boost to clients.
 */
public final class TimeflowNetwork {

	private TimeflowNetwork() {
	}

	/** Returns current time scale from config file. */
	private static TimeScalePayload currentScale() {
		// Built fresh each call so it always reflects the latest config edits.
		return new TimeScalePayload(Config.DAY_MINUTES.get(), Config.NIGHT_MINUTES.get());
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		// Both payloads travel server to client only, and this version string must match on both
		// ends.
		event.registrar("1")
				.playToClient(
						TimeScalePayload.TYPE,
						TimeScalePayload.STREAM_CODEC,
						(TimeScalePayload payload, IPayloadContext context) -> TimeflowClient.handleScale(payload, context))
				.playToClient(
						SleepBoostPayload.TYPE,
						SleepBoostPayload.STREAM_CODEC,
						(SleepBoostPayload payload, IPayloadContext context) -> TimeflowClient.handleSleepBoost(payload, context));
	}

	/** Push the curve to one player as they join. */
	public static void sendScaleTo(ServerPlayer player) {
		// Used by the join hook, so a new player gets the curve even though no broadcast happened.
		PacketDistributor.sendToPlayer(player, currentScale());
	}

	/** Push the curve to every player. */
	public static void broadcastScale() {
		// Called after a day or night command has changed the config.
		PacketDistributor.sendToAllPlayers(currentScale());
	}

	/** Push the sleep boost target to every player. */
	public static void broadcastSleepBoost(double multiplier) {
		// Sent only when SleepBoost's target changes, for example 1.25 when a sleeper counts and
		// 1.0 when the last one wakes.
		PacketDistributor.sendToAllPlayers(new SleepBoostPayload(multiplier));
	}

	public record TimeScalePayload(double dayMinutes, double nightMinutes) implements CustomPacketPayload {
		public static final Type<TimeScalePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(Timeflow.MODID, "time_scale"));

		/**
		 * Writes dayMinutes then nightMinutes and reads them back in that order into the
		 * constructor, so the field order here must stay in step.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, TimeScalePayload> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.DOUBLE, TimeScalePayload::dayMinutes,
				ByteBufCodecs.DOUBLE, TimeScalePayload::nightMinutes,
				TimeScalePayload::new);

		/**
		 * Returns the constant TYPE so the payload is matched to the codec and handler registered
		 * for it.
		 */
		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record SleepBoostPayload(double multiplier) implements CustomPacketPayload {
		public static final Type<SleepBoostPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(Timeflow.MODID, "sleep_boost"));

		/**
		 * A single double, encoded and decoded through the record's multiplier accessor and
		 * constructor.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, SleepBoostPayload> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.DOUBLE, SleepBoostPayload::multiplier,
				SleepBoostPayload::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}
}
