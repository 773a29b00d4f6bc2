// Stand-in for Minecraft's CommandSourceStack: the console or a player running a command, with its permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public boolean hasPermission(int level) {
        return (player == null ? 4 : server.getPermissionLevel(player.getName())) >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * No gamerule is checked here, whereas Minecraft's command feedback follows
     * sendCommandFeedback.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        show(text);
        if (allowLogging) {
            String name = player == null ? "Server" : player.getName();
            for (ServerPlayer op : server.getPlayerList()) {
                if (op != player && server.getPermissionLevel(op.getName()) > 0) {
                    op.sendSystemMessage(Component.literal("[" + name + ": " + text.getString() + "]"));
                }
            }
        }
    }

    public void sendFailure(Component message) {
        show(message);
    }

    private void show(Component text) {
        if (player == null) {
            System.out.println(text.getString());
        } else {
            player.sendSystemMessage(text);
        }
    }
}
