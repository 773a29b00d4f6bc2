// Stand-in for NeoForge's PacketDistributor: encodes each payload, and hands it to the player's client when that runs in this process.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        @SuppressWarnings("unchecked")
        PayloadRegistrar.Registration<CustomPacketPayload> registration =
                (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.PLAY_TO_CLIENT.get(payload.type());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        player.packets.add(buffer);
        // NeoForge sends the packet over the network; this stub runs the client handler at once on
        // the decoded packet, with Minecraft's execute as enqueueWork.
        if (player.connection != null) {
            registration.handler().handle(registration.codec().decode(buffer), Minecraft.getInstance()::execute);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayerList()) {
            sendToPlayer(player, payload);
        }
    }
}
