// Stand-in for NeoForge's IPayloadContext: queues work for the receiving side's main thread.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
