// Stand-in for Minecraft's villager: restocks and gossip decay on vanilla's intervals.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class Villager {
    private final ServerLevel level;
    private long lastRestockGameTime;
    private long lastGossipDecayTime;
    private int numberOfRestocksToday;
    public final List<Long> restocks = new ArrayList<>();
    public final List<Long> gossipDecays = new ArrayList<>();

    public Villager(ServerLevel level) {
        this.level = level;
    }

    public void tick() {
        if (shouldRestock()) {
            numberOfRestocksToday++;
            lastRestockGameTime = level.getGameTime();
            restocks.add(lastRestockGameTime);
        }
        maybeDecayGossip();
    }

    /**
     * Minecraft's check also needs a used-up trade offer, while this stub skips that and lets a
     * villager restock with nothing to refill.
     */
    public boolean shouldRestock() {
        if (level.getGameTime() > lastRestockGameTime + 12000L) {
            numberOfRestocksToday = 0;
        }
        return allowedToRestock();
    }

    private boolean allowedToRestock() {
        return numberOfRestocksToday == 0
                || numberOfRestocksToday < 2 && level.getGameTime() > lastRestockGameTime + 2400L;
    }

    private void maybeDecayGossip() {
        if (level.getGameTime() >= lastGossipDecayTime + 24000L) {
            lastGossipDecayTime = level.getGameTime();
            gossipDecays.add(lastGossipDecayTime);
        }
    }
}
