// Stand-in for Minecraft's server-side player: its level, bed, game mode, what it is shown and the packets sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    private final ServerLevel level;
    public final ClientPacketListener connection;
    public final List<String> messages = new ArrayList<>();
    public final List<RegistryFriendlyByteBuf> packets = new ArrayList<>();
    private boolean sleeping;
    /**
     * A plain flag here, whereas in Minecraft spectating follows the player's game mode.
     */
    public boolean spectator;

    public ServerPlayer(MinecraftServer server, String name, ServerLevel level, ClientPacketListener connection) {
        this.server = server;
        this.name = name;
        this.level = level;
        this.connection = connection;
    }

    public String getName() {
        return name;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
        level.updateSleepingPlayerList();
    }

    /**
     * Records and prints the text instead of sending it to the client as Minecraft's ServerPlayer
     * does.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message.getString());
        System.out.println((actionBar ? "[" + name + " action bar] " : "[" + name + "] ") + message.getString());
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }
}
