// Stand-in for the NeoForge loader and the game: loads a mod and its configs, runs a dedicated server with an overworld and a nether, and an in-process client.
package standin;

import com.electronwill.nightconfig.core.file.FileWatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.OptionalLong;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class Host {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer();
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel overworld = new ServerLevel(server, new DimensionType(OptionalLong.empty(), true));
    public final ServerLevel nether = new ServerLevel(server, new DimensionType(OptionalLong.of(18000L), false));
    private final FileWatcher watcher = new FileWatcher();
    private volatile boolean running = true;

    public Host(Class<?> modClass, Dist dist, Path gameDir) throws Exception {
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass.getName() + " is not a @Mod class");
        }
        FMLEnvironment.dist = dist;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        // Only an (IEventBus, ModContainer) constructor is found here; NeoForge's loader also
        // accepts mod constructors that take fewer of these or a Dist, in any order.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        // All configs, server ones included, load at startup from the config folder; the game
        // loads server configs per world when the server starts.
        for (ModConfig config : container.getConfigs()) {
            Path file = Files.createDirectories(gameDir.resolve("config")).resolve(config.getFileName());
            config.getSpec().load(file);
            modBus.post(new ModConfigEvent.Loading(config));
            watcher.addWatchFuture(file, () -> {
                if (running) {
                    config.getSpec().load(file);
                    modBus.post(new ModConfigEvent.Reloading(config));
                }
            }).join();
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        server.addLevel(overworld);
        server.addLevel(nether);
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    public void tick() {
        for (ServerLevel level : server.getAllLevels()) {
            level.tick();
        }
        // Only Post is posted; the game also posts ServerTickEvent.Pre before its levels tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft.getInstance().tick();
        }
    }

    public void command(String line) {
        server.getCommands().performCommand(server.createCommandSourceStack(), line);
    }

    public ServerPlayer connect(boolean localServer, boolean serverHasMod) {
        Minecraft client = Minecraft.getInstance();
        client.localServer = localServer;
        client.connection = new ClientPacketListener(serverHasMod ? PayloadRegistrar.PLAY_TO_CLIENT.keySet() : Set.of());
        client.level = new ClientLevel(overworld.dimensionType(), overworld.getDayTime());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        return serverHasMod ? server.join("Client", overworld, client.connection) : null;
    }

    public void disconnect() {
        Minecraft client = Minecraft.getInstance();
        if (client.connection == null) {
            return;
        }
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.getPlayerList().stream().filter(p -> p.connection == client.connection).toList().forEach(server::leave);
        client.connection = null;
        client.level = null;
        client.localServer = false;
    }

    public void stop() {
        running = false;
        disconnect();
        Minecraft.getInstance().setScreen(null);
        watcher.stop();
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(Class.forName(args[0]), Dist.DEDICATED_SERVER, Path.of("").toAbsolutePath());
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(input::add);
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Server started: type a command, or stop");
        // Aims at 20 ticks a second; when behind schedule it runs ticks back to back with no
        // limit, where the game's server skips lag of more than about two seconds.
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            for (String line; (line = input.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    host.stop();
                    System.out.println("Server stopped");
                    System.exit(0);
                }
                if (!line.isBlank()) {
                    host.command(line);
                }
            }
            host.tick();
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000L));
        }
    }
}
