// Stand-in for Minecraft's dedicated server: its levels, players, operator list and commands.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, Integer> operators = new HashMap<>();
    private final Commands commands = new Commands();

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }

    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    public boolean isSingleplayer() {
        return false;
    }

    /**
     * Fixed at false, whereas Minecraft's dedicated server reports true.
     */
    public boolean isPublished() {
        return false;
    }

    /**
     * Returns the raw list, while Minecraft returns a PlayerList object whose getPlayers gives the
     * players.
     */
    public List<ServerPlayer> getPlayerList() {
        return players;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }

    public void op(String name, int level) {
        operators.put(name, level);
    }

    public int getPermissionLevel(String name) {
        return operators.getOrDefault(name, 0);
    }

    public ServerPlayer join(String name, ServerLevel level, ClientPacketListener connection) {
        ServerPlayer player = new ServerPlayer(this, name, level, connection);
        players.add(player);
        level.players().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(ServerPlayer player) {
        players.remove(player);
        player.serverLevel().players().remove(player);
    }
}
