// Stand-in for Minecraft's client connection: the payload channels the server offers.
package net.minecraft.client.multiplayer;

import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    private final Set<CustomPacketPayload.Type<?>> channels;

    public ClientPacketListener(Set<CustomPacketPayload.Type<?>> channels) {
        this.channels = Set.copyOf(channels);
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type);
    }
}
