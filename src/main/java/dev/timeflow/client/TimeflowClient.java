package dev.timeflow.client;

import dev.timeflow.Config;
import dev.timeflow.TimeCurve;
import dev.timeflow.Timeflow;
import dev.timeflow.TimeflowNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client half of Timeflow. Everything here is loaded only on the physical client. */
public final class TimeflowClient {

    /**
     * Set on login by the channel check, or by the first scale packet. Cleared only on disconnect.
     */
    private static boolean serverHasTimeflow;

    private TimeflowClient() {
    }

    public static void init(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (client, parent) -> new TimeflowConfigScreen(parent));

        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> onLogin());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> onDisconnect());
    }

    /**
     * Steps the sleep boost on the client. On an integrated server the server side already does
     * this, so it is skipped there.
     */
    public static void tickSleepBoost() {
        if (!Minecraft.getInstance().isLocalServer()) {
            TimeCurve.tickSleepBoost();
        }
    }

    /**
     * Whether Timeflow drives the clock: either the server announced the mod, or this is a local
     * (integrated) server that runs it anyway.
     */
    public static boolean active() {
        // An integrated server counts as active even before any packet arrives.
        return serverHasTimeflow || Minecraft.getInstance().isLocalServer();
    }

    private static void onLogin() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // A server without the mod has no Timeflow channel; then the vanilla clock is left alone.
        serverHasTimeflow = connection != null
                && connection.hasChannel(TimeflowNetwork.TimeScalePayload.TYPE);

        if (!serverHasTimeflow && !Minecraft.getInstance().isLocalServer()) {
            Timeflow.LOGGER.info("Timeflow: server does not have the mod, leaving the day/night cycle alone.");
        }
    }

    private static void onDisconnect() {
        // Everything is reset so the next server starts from this client's own config.
        // Config.apply runs last, after the server's override is cleared, so local values are
        // restored.
        serverHasTimeflow = false;
        TimeCurve.clearOverride();
        TimeCurve.resetSleepBoost();
        Config.apply();
    }

    public static void handleScale(TimeflowNetwork.TimeScalePayload payload, IPayloadContext context) {
        // Set before the local-server check. Receiving this packet proves the server runs the mod,
        // even if the login channel check said otherwise.
        serverHasTimeflow = true;

        // The integrated server shares this config, so its values need no override.
        if (Minecraft.getInstance().isLocalServer()) {
            return;
        }

        // enqueueWork defers the change to the main game thread, where the clock reads TimeCurve.
        context.enqueueWork(() -> TimeCurve.override(payload.dayMinutes(), payload.nightMinutes()));
    }

    public static void handleSleepBoost(TimeflowNetwork.SleepBoostPayload payload, IPayloadContext context) {
        // Unlike handleScale, this is applied on integrated servers too.
        context.enqueueWork(() -> TimeCurve.setSleepBoostTarget(payload.multiplier()));
    }
}
