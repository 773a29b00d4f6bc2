package dev.timeflow.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.timeflow.Config;
import dev.timeflow.SleepBoost;
import dev.timeflow.TimeCurve;
import dev.timeflow.Timeflow;
import dev.timeflow.WeatherTiming;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.GameRules;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the day/night clock at the rate the configuration asks for, replaces the sleep-skip
 * message, and multiplies the weather draws by {@link WeatherTiming}.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {

    /**
     * Descriptor of the field type, shared by the four weather targets below.
     */
    private static final String PROVIDER =
            "Lnet/minecraft/util/valueproviders/IntProvider;";

    @Shadow private SleepStatus sleepStatus;

    /** What the day/night curve owes the clock that has not been applied yet. */
    @Unique private double timeflow$accumulator;

    /**
     * Advances the clock at the curve's rate for the current time of day. Whole ticks are applied,
     * the fraction carries over to the next tick. Warns when the native day-time speed is set too.
     */
    @WrapOperation(method = "tickTime", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;setDayTime(J)V"))
    private void timeflow$scaleDayTime(ServerLevel level, long proposed, Operation<Void> original) {
        // A non-negative value means the native day-time speed is set as well. Both would then act
        // on the clock.
        if (level.getDayTimePerTick() >= 0f) {
            Timeflow.warnNativeTimeSpeed();
        }

        long current = level.getDayTime();
        // The rate is in clock ticks per server tick. At 0.25, one step is applied every fourth
        // tick.
        timeflow$accumulator += TimeCurve.rateAt(current);

        long steps = (long) timeflow$accumulator;
        // Vanilla's proposed value is ignored. setDayTime is called only when at least one whole
        // step is due.
        if (steps > 0) {
            timeflow$accumulator -= steps;
            original.call(level, current + steps);
        }
    }

    /**
     * Replaces vanilla's sleep status message while the sleep boost applies, and once more when
     * everyone has left bed while the boost was still raised.
     */
    @Inject(method = "announceSleepStatus", at = @At("HEAD"), cancellable = true)
    private void timeflow$announceBoost(CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        int sleeping = this.sleepStatus.amountSleeping();

        boolean boosting = SleepBoost.boostApplies(level, sleeping);

        // Nobody sleeps any more but the boost is still raised: announce the return to normal speed.
        boolean justStopped = sleeping == 0 && TimeCurve.sleepBoost() > 1.0;

        if (!boosting && !justStopped) {
            return;
        }

        // Stay quiet wherever vanilla would not announce anything either.
        if (!level.canSleepThroughNights()) {
            return;
        }
        // A singleplayer world not opened to LAN gets no sleep message from vanilla either.
        if (level.getServer().isSingleplayer() && !level.getServer().isPublished()) {
            return;
        }

        int percentage = level.getGameRules().getInt(GameRules.RULE_PLAYERS_SLEEPING_PERCENTAGE);
        // Vanilla's own check decides whether the night will be skipped. This mixin then stays out
        // of the way.
        if (sleepStatus.areEnoughSleeping(percentage)) {
            // Vanilla is about to skip the night and will send its own message.
            return;
        }
        int needed = sleepStatus.sleepersNeeded(percentage);

        Component message = boosting
                ? Component.translatable("timeflow.sleep.speeding_up", sleeping, needed,
                        format(Config.SLEEP_SPEED.get()))
                : Component.translatable("timeflow.sleep.normal_speed", sleeping, needed);

        for (ServerPlayer player : level.players()) {
            player.displayClientMessage(message, true);
        }
        // Vanilla's message is cancelled only after ours has been sent to every player.
        ci.cancel();
    }

    @Unique
    private static String format(double value) {
        // Whole numbers print without a decimal part: 3.0 shows as "3", while 2.5 stays "2.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    // Random weather is rolled here, so scaling every draw scales the natural weather cycle.
    @ModifyExpressionValue(method = "advanceWeatherCycle",
            at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC,
                    target = "Lnet/minecraft/server/level/ServerLevel;RAIN_DELAY:" + PROVIDER))
    private IntProvider timeflow$rainDelay(IntProvider original) {
        // Rain and thunder delays go through the same delay scaling, and their durations through
        // the same duration scaling.
        return WeatherTiming.delay(original);
    }

    @ModifyExpressionValue(method = "advanceWeatherCycle",
            at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC,
                    target = "Lnet/minecraft/server/level/ServerLevel;RAIN_DURATION:" + PROVIDER))
    private IntProvider timeflow$rainDuration(IntProvider original) {
        return WeatherTiming.duration(original);
    }

    @ModifyExpressionValue(method = "advanceWeatherCycle",
            at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC,
                    target = "Lnet/minecraft/server/level/ServerLevel;THUNDER_DELAY:" + PROVIDER))
    private IntProvider timeflow$thunderDelay(IntProvider original) {
        return WeatherTiming.delay(original);
    }

    @ModifyExpressionValue(method = "advanceWeatherCycle",
            at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC,
                    target = "Lnet/minecraft/server/level/ServerLevel;THUNDER_DURATION:" + PROVIDER))
    private IntProvider timeflow$thunderDuration(IntProvider original) {
        return WeatherTiming.duration(original);
    }
}
