// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growing byte buffer read in the order written.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Holds no registry access, unlike Minecraft's RegistryFriendlyByteBuf, which wraps a Netty buffer
 * together with it.
 */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public void writeDouble(double value) {
        written.writeBytes(ByteBuffer.allocate(Double.BYTES).putDouble(value).array());
    }

    public double readDouble() {
        double value = ByteBuffer.wrap(written.toByteArray(), readerIndex, Double.BYTES).getDouble();
        readerIndex += Double.BYTES;
        return value;
    }

    public int readableBytes() {
        return written.size() - readerIndex;
    }
}
