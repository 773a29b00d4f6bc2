/*
 * Checks the timeflow command tree on a dedicated server. It covers the status reply and the
 * operator-only setters: how each change is stored, written to the config file, applied to the
 * curve and sent to clients. It also covers how edits made to the file itself are picked up. run
 * clears the player's messages, executes one command as that player and joins the replies with
 * newlines, so each assertion sees only that command's output.
 */
package dev.timeflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import standin.Host;

class ConfigCommandsTest extends HostTest {
    private String run(ServerPlayer player, String command) {
        player.messages.clear();
        host.server.getCommands().performCommand(player.createCommandSourceStack(), command);
        return String.join("\n", player.messages);
    }

    /**
     * Permission level 4 is granted before the join, so the player can use the operator setters.
     */
    private ServerPlayer operator() {
        host.server.op("Op", 4);
        return join("Op");
    }

    private String config() throws Exception {
        return Files.readString(dir.resolve("config/timeflow-config.toml"));
    }

    @Test
    void statusReportsTheCurve() {
        // A 40 min day and a 5 min night give 48000 + 6000 = 54000 real ticks per in-game day.
        assertEquals("Timeflow: 40.0 min day / 5.0 min night, 54000 ticks per in-game day, 1.25x while sleeping",
                run(join("Guest"), "timeflow"));
    }

    @Test
    void dayAndNightAreStoredSavedAppliedAndSent() throws Exception {
        ServerPlayer op = operator();
        ServerPlayer other = join("Other");
        // Day 20 with the 5 min night gives 24000 + 6000 = 30000, and then night 10 gives 24000 +
        // 12000 = 36000.
        assertTrue(run(op, "timeflow day 20").contains("(30000 ticks per in-game day)"));
        assertTrue(run(op, "timeflow night 10").contains("(36000 ticks per in-game day)"));
        assertEquals(36000, TimeCurve.cycleRealTicks());
        assertTrue(config().contains("dayMinutes = 20.0") && config().contains("nightMinutes = 10.0"));
        // The last packet to another player carries the new day and night minutes as two doubles,
        // in that order.
        RegistryFriendlyByteBuf last = other.packets.get(other.packets.size() - 1);
        assertEquals(List.of(20.0, 10.0), List.of(last.readDouble(), last.readDouble()));

        // A new host on the same folder must load the saved values back.
        host.stop();
        host = new Host(Timeflow.class, Dist.DEDICATED_SERVER, dir);
        assertEquals(20.0, Config.DAY_MINUTES.get());
        assertEquals(36000, TimeCurve.cycleRealTicks());
    }

    @Test
    void sleepSettingsAreStoredAndReevaluateTheBoostAtOnce() throws Exception {
        ServerPlayer op = operator();
        // 6000 is daytime, so with only-at-night on there is no boost even though one sleeping
        // player is now enough. Turning the gate off raises the target to 3.0 at once, without a
        // tick.
        host.overworld.setDayTime(6000);
        op.setSleeping(true);
        run(op, "timeflow sleepspeed 3");
        run(op, "timeflow minplayers 1");
        assertEquals(1.0, TimeCurve.sleepBoostTarget());
        assertEquals("Timeflow: sleeping speeds up time at any hour", run(op, "timeflow nightonly false"));
        assertEquals(3.0, TimeCurve.sleepBoostTarget());
        assertEquals(List.of(3.0, 1, false),
                List.of(Config.SLEEP_SPEED.get(), Config.SLEEP_MIN_PLAYERS.get(), Config.SLEEP_NIGHT_ONLY.get()));
        assertTrue(config().contains("speedMultiplier = 3.0") && config().contains("minPlayers = 1")
                && config().contains("onlyAtNight = false"));
        op.setSleeping(false);
        ticks(100);
    }

    @Test
    void aChangedFileIsReadAgain() throws Exception {
        Path file = dir.resolve("config/timeflow-config.toml");
        // A rewritten file must be noticed without any command: a 15 min night gives 48000 + 18000
        // = 66000.
        Files.writeString(file, config().replace("nightMinutes = 5.0", "nightMinutes = 15.0"));
        waitFor(() -> TimeCurve.cycleRealTicks() == 66000);

        // The out-of-range 5000 is clamped to 720 in memory and then written back to the file.
        Files.writeString(file, config().replace("dayMinutes = 40.0", "dayMinutes = 5000"));
        waitFor(() -> Config.DAY_MINUTES.get() == 720.0);
        waitFor(() -> {
            try {
                return config().contains("dayMinutes = 720.0");
            } catch (Exception e) {
                return false;
            }
        });

        // While the override of 1 and 1 minutes (1200 + 1200 = 2400) is active, a reloaded file
        // changes the config value but not the curve.
        TimeCurve.override(1, 1);
        Files.writeString(file, config().replace("nightMinutes = 15.0", "nightMinutes = 25.0"));
        waitFor(() -> Config.NIGHT_MINUTES.get() == 25.0);
        assertEquals(2400, TimeCurve.cycleRealTicks());
        TimeCurve.clearOverride();
    }

    @Test
    void badValuesAndMissingPermissionAreRefused() throws Exception {
        ServerPlayer op = operator();
        String before = config();
        // Below-range, above-range, non-numeric and non-boolean arguments must each draw a reply
        // that is not a Timeflow confirmation.
        for (String command : List.of("timeflow day 0.1", "timeflow day 1000", "timeflow day abc", "timeflow nightonly maybe")) {
            assertTrue(!run(op, command).isEmpty() && !op.messages.get(0).startsWith("Timeflow:"), command);
        }
        ServerPlayer guest = join("Guest");
        assertTrue(run(guest, "timeflow").startsWith("Timeflow: 40.0 min day"));
        // The permission requirement hides the setter from a guest, so the command fails like an
        // unknown one and nothing is changed or written.
        assertTrue(run(guest, "timeflow day 20").startsWith("Unknown or incomplete command"));
        assertEquals(40.0, Config.DAY_MINUTES.get());
        assertEquals(true, Config.SLEEP_NIGHT_ONLY.get());
        assertEquals(before, config());
    }
}
