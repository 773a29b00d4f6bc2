package dev.timeflow.mixin;

import dev.timeflow.Config;
import dev.timeflow.TimeCurve;

import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Scales villager restocking and gossip decay with the configured day length. */
@Mixin(Villager.class)
public abstract class VillagerRestockMixin {

    /** {@code Villager.shouldRestock} — vanilla's 12000-tick restock interval. */
    @ModifyConstant(method = "shouldRestock", constant = @Constant(longValue = 12000))
    private long timeflow$restockInterval(long original) {
        // The setting is read on every call, so toggling it takes effect without a restart.
        if (!Config.SCALE_VILLAGER_RESTOCK.get()) {
            return original;
        }
        // Half a cycle, as vanilla uses 12000 of 24000. A 48000-tick cycle gives 24000. max(1)
        // keeps the interval at least 1.
        return Math.max(1, TimeCurve.cycleRealTicks() / 2);
    }

    /** {@code Villager.allowedToRestock} — vanilla's 2400-tick wait before a second restock. */
    @ModifyConstant(method = "allowedToRestock", constant = @Constant(longValue = 2400))
    private long timeflow$secondRestockDelay(long original) {
        if (!Config.SCALE_VILLAGER_RESTOCK.get()) {
            return original;
        }
        // A tenth of a cycle, matching vanilla's 2400 of 24000. A 48000-tick cycle gives 4800.
        return Math.max(1, TimeCurve.cycleRealTicks() / 10);
    }

    /** {@code Villager.maybeDecayGossip} — vanilla's 24000-tick gossip decay interval. */
    @ModifyConstant(method = "maybeDecayGossip", constant = @Constant(longValue = 24000))
    private long timeflow$gossipDecayInterval(long original) {
        if (!Config.SCALE_VILLAGER_RESTOCK.get()) {
            return original;
        }
        // One full cycle, matching vanilla's 24000, with a floor of 1.
        return Math.max(1, TimeCurve.cycleRealTicks());
    }
}
