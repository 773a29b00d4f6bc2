/*
 * Checks the mod on a dedicated server: the overworld clock against the curve, the sleep boost and
 * the messages it sends, which conditions allow a boost, weather and villager timing, and what
 * clients are sent. Tests tick the host and then read the level's day time, the players' messages
 * and the packets recorded on each ServerPlayer. A time-scale packet holds two doubles (16 bytes)
 * and a boost packet holds one (8).
 */
package dev.timeflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;

class ServerJobsTest extends HostTest {
    @Test
    void clockFollowsTheCurveAndLeavesTheNetherAlone() {
        // 54000 ticks are one full real cycle at the default 40 and 5 minutes, so the overworld
        // must pass 24000 game ticks while the nether clock stays at 0.
        ticks(54000);
        assertEquals(24000, host.overworld.getDayTime(), 2);
        assertEquals(0, host.nether.getDayTime());

        // The rate varies over the day: about 27 game ticks per 100 real ones near 6000, against
        // about 183 near 18000.
        host.overworld.setDayTime(6000);
        ticks(100);
        assertEquals(6027, host.overworld.getDayTime(), 1);
        host.overworld.setDayTime(18000);
        ticks(100);
        assertEquals(18183, host.overworld.getDayTime(), 1);

        host.overworld.setDayTimePerTick(2f);
        String log = logged(() -> ticks(50));
        // The changed dayTimePerTick must be reported once in 50 ticks, not on every tick. The
        // split limit of -1 keeps a trailing empty part, so the count stays exact.
        assertEquals(1, log.split("dayTimePerTick is set", -1).length - 1);
    }

    @Test
    void sleepingEasesTimeUpAndBackAndTellsClients() {
        ServerPlayer sleeper = join("Sleeper");
        ServerPlayer other = join("Other");
        // At 13000, one of the two players sleeps, and 45 ticks are enough for the boost to reach
        // its 1.25 target.
        host.overworld.setDayTime(13000);
        sleeper.setSleeping(true);
        ticks(45);
        assertEquals(1.25, TimeCurve.sleepBoost());
        host.server.getCommands().performCommand(other.createCommandSourceStack(), "timeflow");
        assertTrue(other.messages.get(other.messages.size() - 1).endsWith("1.25x while sleeping (active now)"));
        // Other players see the boost message in place of vanilla's plain sleeping count.
        assertTrue(other.messages.contains("1/2 players sleeping, time runs 1.25x faster"));
        assertFalse(other.messages.contains("1/2 players sleeping"));
        assertEquals(1.25, lastBoostSent(other));

        // Waking sends the back-to-normal message at once. 60 ticks later the boost is back at
        // 1.0, and clients have been sent that value.
        sleeper.setSleeping(false);
        assertEquals("0/2 players sleeping, time runs at normal speed again", other.messages.get(other.messages.size() - 1));
        ticks(60);
        assertEquals(1.0, TimeCurve.sleepBoost());
        assertEquals(1.0, lastBoostSent(other));
    }

    private static double lastBoostSent(ServerPlayer player) {
        // Boost packets are told apart by size: one double is 8 bytes, while a time-scale packet
        // is 16.
        List<RegistryFriendlyByteBuf> boosts = player.packets.stream().filter(p -> p.readableBytes() == 8).toList();
        return boosts.get(boosts.size() - 1).readDouble();
    }

    /**
     * Joins a sleeper at 13000, applies the setup and reports whether one tick set a target above
     * 1.0. It then wakes and removes every player and ticks 60 times before the next call.
     */
    private boolean boosts(Consumer<ServerPlayer> setup) {
        ServerPlayer sleeper = join("Sleeper");
        host.overworld.setDayTime(13000);
        setup.accept(sleeper);
        sleeper.setSleeping(true);
        ticks(1);
        boolean boosted = TimeCurve.sleepBoostTarget() > 1.0;
        host.server.getPlayerList().forEach(p -> p.setSleeping(false));
        List.copyOf(host.server.getPlayerList()).forEach(host.server::leave);
        ticks(60);
        return boosted;
    }

    @Test
    void boostNeedsEnoughPlayersANaturalLevelAndTheNightGate() {
        // Alone there are too few players, a spectator is not counted as a second player, and a
        // sleeper in the nether does not count. Daytime is refused while only-at-night is on and
        // allowed once it is off.
        assertFalse(boosts(sleeper -> { }));
        assertFalse(boosts(sleeper -> join("Spectator").spectator = true));
        assertFalse(boosts(sleeper -> {
            host.server.leave(sleeper);
            host.server.join("Sleeper", host.nether, null).setSleeping(true);
            join("Other");
        }));
        assertFalse(boosts(sleeper -> {
            join("Other");
            host.overworld.setDayTime(6000);
        }));
        assertTrue(boosts(sleeper -> {
            join("Other");
            host.overworld.setDayTime(6000);
            Config.SLEEP_NIGHT_ONLY.set(false);
        }));
    }

    @Test
    void vanillaKeepsItsMessageWhenEnoughSleepToSkipTheNight() {
        ServerPlayer sleeper = join("Sleeper");
        join("Other");
        host.overworld.setDayTime(13000);
        // With 50% required, one sleeper of two is enough for vanilla, so the sleeper gets only
        // vanilla's message.
        host.overworld.getGameRules().set(GameRules.RULE_PLAYERS_SLEEPING_PERCENTAGE, 50);
        sleeper.setSleeping(true);
        assertEquals(List.of("1/1 players sleeping"), sleeper.messages);
    }

    private static int[] window(ServerLevel level, boolean raining, int draws) {
        // seen holds the smallest and largest rainTime drawn. Each draw resets the state, so
        // advanceWeatherCycle picks a fresh time.
        int[] seen = {Integer.MAX_VALUE, 0};
        for (int i = 0; i < draws; i++) {
            level.raining = raining;
            level.rainTime = 0;
            level.advanceWeatherCycle();
            seen[0] = Math.min(seen[0], level.rainTime);
            seen[1] = Math.max(seen[1], level.rainTime);
        }
        return seen;
    }

    @Test
    void weatherFollowsTheDayLength() {
        int[] delay = window(host.overworld, false, 2000);
        // Over 2000 draws the extremes land close to the range ends, so each bound is checked from
        // both sides. Unscaled, the delay spans about 12000 to 180000.
        assertTrue(delay[0] >= 54000 && delay[0] < 60000 && delay[1] <= 162000 && delay[1] > 156000);
        int[] duration = window(host.overworld, true, 2000);
        assertTrue(duration[0] >= 15000 && duration[0] < 16000 && duration[1] <= 30000 && duration[1] > 29000);

        Config.SCALE_WEATHER.set(false);
        delay = window(host.overworld, false, 2000);
        assertTrue(delay[0] >= 12000 && delay[0] < 20000 && delay[1] <= 180000 && delay[1] > 170000);
    }

    @Test
    void villagersRestockAndGossipOncePerCycle() {
        Villager villager = new Villager(host.overworld);
        host.overworld.villagers.add(villager);
        // One real cycle of 54000 ticks gives four restocks and one gossip decay.
        ticks(54000);
        assertEquals(List.of(1L, 5402L, 32403L, 37804L), villager.restocks);
        assertEquals(List.of(54000L), villager.gossipDecays);

        Config.SCALE_VILLAGER_RESTOCK.set(false);
        // Only restocks is cleared, so the first gossip decay at 54000 stays in its list, followed
        // 24000 ticks later by the next.
        villager.restocks.clear();
        ticks(24000);
        assertEquals(List.of(54001L, 56402L, 68403L, 70804L), villager.restocks);
        assertEquals(List.of(54000L, 78000L), villager.gossipDecays);
    }

    @Test
    void aJoiningPlayerIsSentTheTimeScale() {
        // A joining player's first packet is the time scale: 16 bytes holding the day and night
        // minutes.
        RegistryFriendlyByteBuf packet = join("Player").packets.get(0);
        assertEquals(16, packet.readableBytes());
        assertEquals(List.of(40.0, 5.0), List.of(packet.readDouble(), packet.readDouble()));
    }

    @Test
    void curveAndWeatherRules() {
        // Summing 1/rate over every game tick of a cycle gives the real ticks the cycle takes,
        // which must match cycleRealTicks within one.
        double realTicks = 0;
        for (long t = 0; t < TimeCurve.CYCLE; t++) {
            realTicks += 1 / TimeCurve.rateAt(t);
        }
        assertEquals(TimeCurve.cycleRealTicks(), realTicks, 1);

        // Night runs from 11500 to the end of the cycle; 24000 wraps to day and -1 to night.
        assertEquals(List.of(false, true, true, false, true), List.of(TimeCurve.isNight(11499), TimeCurve.isNight(11500),
                TimeCurve.isNight(23999), TimeCurve.isNight(24000), TimeCurve.isNight(-1)));

        // 50 easing steps reach the 1.25 target exactly.
        TimeCurve.setSleepBoostTarget(1.25);
        for (int i = 0; i < 50; i++) {
            TimeCurve.tickSleepBoost();
        }
        assertEquals(1.25, TimeCurve.sleepBoost());
        TimeCurve.resetSleepBoost();

        // An empty 0..0 range still yields a duration of one tick.
        IntProvider tiny = WeatherTiming.duration(UniformInt.of(0, 0));
        assertEquals(List.of(1, 1), List.of(tiny.getMinValue(), tiny.getMaxValue()));
    }
}
