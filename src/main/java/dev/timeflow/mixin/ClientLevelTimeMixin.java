/*
 * Replaces ClientLevel's per-tick clock step and its sky angle. While Timeflow is active, each
 * tick steps the sleep boost, SunLerp.advance turns the curve's rate into whole ticks, and only
 * those are applied; otherwise vanilla's proposed time is set. getTimeOfDay always asks SunLerp.
 */
package dev.timeflow.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.timeflow.client.SunLerp;
import dev.timeflow.client.TimeflowClient;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.LevelTimeAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The client clock step and the sky angle, both driven by {@link SunLerp}. Without Timeflow on the
 * server, the clock step is left to vanilla.
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelTimeMixin implements LevelTimeAccess {

    @WrapOperation(method = "tickTime", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/ClientLevel;setDayTime(J)V"))
    private void timeflow$scaleDayTime(ClientLevel level, long proposed, Operation<Void> original) {
        if (!TimeflowClient.active()) {
            original.call(level, proposed);
            return;
        }
        TimeflowClient.tickSleepBoost();

        long current = level.getDayTime();
        long steps = SunLerp.advance(current);
        // At a rate of 0.25 three of four ticks give no step, so setDayTime is skipped and only
        // SunLerp's carried fraction moves the sun.
        if (steps > 0) {
            original.call(level, current + steps);
        }
    }

    @Override
    public float getTimeOfDay(float partialTick) {
        return SunLerp.timeOfDay((ClientLevel) (Object) this, partialTick);
    }
}
