// Stand-in for Minecraft's SleepStatus: counts a level's sleepers among its non-spectators.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class SleepStatus {
    private int active;
    private int sleeping;

    public boolean update(List<ServerPlayer> players) {
        int wasActive = active;
        int wasSleeping = sleeping;
        active = 0;
        sleeping = 0;
        for (ServerPlayer player : players) {
            if (!player.isSpectator()) {
                active++;
                sleeping += player.isSleeping() ? 1 : 0;
            }
        }
        return (wasSleeping > 0 || sleeping > 0) && (wasActive != active || wasSleeping != sleeping);
    }

    public int amountSleeping() {
        return sleeping;
    }

    public int sleepersNeeded(int percentage) {
        return Math.max(1, (int) Math.ceil(active * percentage / 100.0));
    }

    /**
     * Minecraft pairs this with areEnoughDeepSleeping, which this stub lacks.
     */
    public boolean areEnoughSleeping(int percentage) {
        return sleeping >= sleepersNeeded(percentage);
    }
}
