package dev.timeflow;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /timeflow} commands for adjusting day and night length in-game. Each
 * change is applied at once and saved to the config.
 *
 * <p>A bare {@code /timeflow} reports the current curve. {@code /timeflow day N}
 * and {@code /timeflow night N} set day and night length in real-world
 * minutes per in-game day. {@code /timeflow sleepspeed N} sets acceleration while
 * sleeping, {@code /timeflow minplayers N} sets the minimum number of players for the
 * sleep acceleration, and {@code /timeflow nightonly BOOL} limits acceleration to night only.
 */
public final class TimeflowCommands {

	private TimeflowCommands() {
	}

	public static void register(RegisterCommandsEvent event) {
		// The bare status command needs no permission; every subcommand requires permission level
		// 2.
		event.getDispatcher().register(
				Commands.literal("timeflow")
						.executes(ctx -> status(ctx.getSource()))
						.then(Commands.literal("day")
								.requires(source -> source.hasPermission(2))
								.then(minutes(Config.DAY_MINUTES, "day")))
						.then(Commands.literal("night")
								.requires(source -> source.hasPermission(2))
								.then(minutes(Config.NIGHT_MINUTES, "night")))
						.then(Commands.literal("sleepspeed")
								.requires(source -> source.hasPermission(2))
								.then(Commands.argument("multiplier", DoubleArgumentType.doubleArg(1.0, Config.MAX_SLEEP_SPEED))
										.executes(TimeflowCommands::setSleepSpeed)))
						.then(Commands.literal("minplayers")
								.requires(source -> source.hasPermission(2))
								.then(Commands.argument("players", IntegerArgumentType.integer(1, Config.MAX_MIN_PLAYERS))
										.executes(TimeflowCommands::setMinPlayers)))
						.then(Commands.literal("nightonly")
								.requires(source -> source.hasPermission(2))
								.then(Commands.argument("enabled", BoolArgumentType.bool())
										.executes(TimeflowCommands::setNightOnly))));
	}

	/**
	 * Argument bounds equal the spec's range, so value.set below never sees an out-of-range value.
	 */
	private static RequiredArgumentBuilder<CommandSourceStack, Double> minutes(ModConfigSpec.DoubleValue value, String what) {
		return Commands.argument("minutes", DoubleArgumentType.doubleArg(Config.MIN_MINUTES, Config.MAX_MINUTES))
				.executes(ctx -> set(ctx, value, what));
	}

	private static int set(CommandContext<CommandSourceStack> ctx, ModConfigSpec.DoubleValue value, String what) {
		double minutes = DoubleArgumentType.getDouble(ctx, "minutes");
		// set changes only the in-memory value; the file is written by save() below.
		value.set(minutes);
		// Recompute before reporting so cycleRealTicks in the reply reflects the new length; under
		// an override this is a no-op although the value is still stored and saved.
		Config.apply();

		// Persist now so the value survives a restart.
		Config.SPEC.save();

		// Sends the config's minutes, so it must follow value.set.
		TimeflowNetwork.broadcastScale();

		// true also echoes the change to other operators.
		ctx.getSource().sendSuccess(() -> Component.literal(
				"Timeflow: %s is now %.1f real minutes (%d ticks per in-game day)"
						.formatted(what, minutes, TimeCurve.cycleRealTicks())), true);
		// Brigadier treats the return value as the success count.
		return 1;
	}

	private static int setSleepSpeed(CommandContext<CommandSourceStack> ctx) {
		double multiplier = DoubleArgumentType.getDouble(ctx, "multiplier");
		Config.SLEEP_SPEED.set(multiplier);
		Config.SPEC.save();
		// Re-evaluate immediately, so a player already asleep is picked up at once.
		SleepBoost.tick(ctx.getSource().getServer());

		ctx.getSource().sendSuccess(() -> Component.literal(
				"Timeflow: sleeping now runs time at %.2fx".formatted(multiplier)), true);
		return 1;
	}

	private static int setMinPlayers(CommandContext<CommandSourceStack> ctx) {
		int players = IntegerArgumentType.getInteger(ctx, "players");
		Config.SLEEP_MIN_PLAYERS.set(players);
		Config.SPEC.save();
		// A higher minimum can switch an active boost off here; the rate then eases back to 1.0.
		SleepBoost.tick(ctx.getSource().getServer());

		ctx.getSource().sendSuccess(() -> Component.literal(
				"Timeflow: sleeping speeds time up once %d players are online".formatted(players)), true);
		return 1;
	}

	private static int setNightOnly(CommandContext<CommandSourceStack> ctx) {
		boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
		Config.SLEEP_NIGHT_ONLY.set(enabled);
		Config.SPEC.save();
		SleepBoost.tick(ctx.getSource().getServer());

		ctx.getSource().sendSuccess(() -> Component.literal(
				enabled
						? "Timeflow: sleeping only speeds up the night"
						: "Timeflow: sleeping speeds up time at any hour"),
				true);
		return 1;
	}

	/**
	 * "active now" reads the eased value, so it stays on while the boost is easing back down.
	 */
	private static int status(CommandSourceStack source) {
		source.sendSuccess(() -> Component.literal(
						"Timeflow: %.1f min day / %.1f min night, %d ticks per in-game day"
								.formatted(Config.DAY_MINUTES.get(), Config.NIGHT_MINUTES.get(), TimeCurve.cycleRealTicks())
								+ ", %.2fx while sleeping%s".formatted(
										Config.SLEEP_SPEED.get(),
										TimeCurve.sleepBoost() > 1.0 ? " (active now)" : "")),
				false);
		return 1;
	}
}
