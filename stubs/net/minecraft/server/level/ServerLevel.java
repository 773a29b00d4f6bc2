// Stand-in for Minecraft's server level: its clock, weather, game rules, sleepers and villagers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.dimension.DimensionType;

public class ServerLevel {
    private static final IntProvider RAIN_DELAY = UniformInt.of(12000, 180000);
    private static final IntProvider RAIN_DURATION = UniformInt.of(12000, 24000);
    private static final IntProvider THUNDER_DELAY = UniformInt.of(12000, 180000);
    private static final IntProvider THUNDER_DURATION = UniformInt.of(3600, 15600);

    private final MinecraftServer server;
    private final DimensionType dimensionType;
    private final List<ServerPlayer> players = new ArrayList<>();
    public final List<Villager> villagers = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final Random random = new Random();
    private SleepStatus sleepStatus = new SleepStatus();
    private long dayTime;
    private long gameTime;
    private float dayTimePerTick = -1f;
    public int rainTime;
    public int thunderTime;
    public boolean raining;
    public boolean thundering;

    public ServerLevel(MinecraftServer server, DimensionType dimensionType) {
        this.server = server;
        this.dimensionType = dimensionType;
    }

    /**
     * Unlike Minecraft's ServerLevel, this tick never checks the sleepers to skip ahead to
     * morning.
     */
    public void tick() {
        advanceWeatherCycle();
        tickTime();
        for (Villager villager : villagers) {
            villager.tick();
        }
    }

    protected void tickTime() {
        gameTime++;
        if (dimensionType.fixedTime().isEmpty()) {
            this.setDayTime(dayTime + 1);
        }
    }

    /**
     * The doWeatherCycle rule, the clear-weather timer and the dimension's skylight are ignored
     * here, though all three gate Minecraft's weather cycle.
     */
    public void advanceWeatherCycle() {
        if (thunderTime > 0) {
            if (--thunderTime == 0) {
                thundering = !thundering;
            }
        } else {
            thunderTime = (thundering ? THUNDER_DURATION : THUNDER_DELAY).sample(random);
        }
        if (rainTime > 0) {
            if (--rainTime == 0) {
                raining = !raining;
            }
        } else {
            rainTime = (raining ? RAIN_DURATION : RAIN_DELAY).sample(random);
        }
    }

    public void updateSleepingPlayerList() {
        if (sleepStatus.update(players)) {
            announceSleepStatus();
        }
    }

    /**
     * Minecraft announces only where nights can be slept through and not in an unpublished
     * singleplayer world, and uses translated text.
     */
    private void announceSleepStatus() {
        int needed = sleepStatus.sleepersNeeded(gameRules.getInt(GameRules.RULE_PLAYERS_SLEEPING_PERCENTAGE));
        Component message = Component.literal(sleepStatus.amountSleeping() + "/" + needed + " players sleeping");
        for (ServerPlayer player : players) {
            player.displayClientMessage(message, true);
        }
    }

    public boolean canSleepThroughNights() {
        return dimensionType.natural();
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public long getGameTime() {
        return gameTime;
    }

    public float getDayTimePerTick() {
        return dayTimePerTick;
    }

    public void setDayTimePerTick(float dayTimePerTick) {
        this.dayTimePerTick = dayTimePerTick;
    }
}
