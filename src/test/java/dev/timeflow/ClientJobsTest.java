/*
 * Runs the mod on the client side and checks the client clock, the sky angle and the config screen
 * against remote, integrated and mod-less servers. Each test gets a fresh host from HostTest and
 * connects with host.connect, whose first flag is true for the integrated case and whose second is
 * false for the server without the mod. It then drives the client through Minecraft.tick, which
 * first runs the queued tasks and then ticks the level time. Screen tests open the config from the
 * mod list, work its widgets by index and read back the drawn strings through a recording
 * GuiGraphics.
 */
package dev.timeflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.OptionalLong;

import dev.timeflow.client.TimeflowConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ClientJobsTest extends HostTest {
    /**
     * Minecraft.getInstance returns one static instance, so every test in the class drives the
     * same client object.
     */
    private final Minecraft client = Minecraft.getInstance();

    @Override
    Dist dist() {
        return Dist.CLIENT;
    }

    /**
     * Minecraft.tick drains the queued tasks before it ticks the level, so the tests tick once
     * after sending packets and only then check their effect.
     */
    private void clientTicks(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
        }
    }

    @Test
    void aRemoteServerDrivesTheCurveUntilLogout() {
        ServerPlayer player = host.connect(false, true);
        // A 20 min day and a 10 min night give 24000 + 12000 = 36000 real ticks per in-game day,
        // in place of the local 54000 from 40 and 5 minutes.
        PacketDistributor.sendToPlayer(player, new TimeflowNetwork.TimeScalePayload(20, 10));
        PacketDistributor.sendToPlayer(player, new TimeflowNetwork.SleepBoostPayload(2.0));
        clientTicks(1);
        assertEquals(36000, TimeCurve.cycleRealTicks());
        assertEquals(2.0, TimeCurve.sleepBoostTarget());
        // After one tick the boost has risen above 1.0 toward its 2.0 target, and the test checks
        // only that it rose.
        assertTrue(TimeCurve.sleepBoost() > 1.0);

        // Logging out must drop the server's override and boost and fall back to the local
        // config's 54000.
        host.disconnect();
        assertFalse(TimeCurve.isOverridden());
        assertEquals(1.0, TimeCurve.sleepBoost());
        assertEquals(54000, TimeCurve.cycleRealTicks());
    }

    @Test
    void theClientClockStepsAtTheCurveRateAndTheSkyMovesBetweenSteps() {
        host.connect(false, true);
        PacketDistributor.sendToPlayer(host.server.getPlayerList().get(0), new TimeflowNetwork.TimeScalePayload(20, 10));
        clientTicks(1);
        client.level.setDayTime(6000);
        clientTicks(100);
        // With the day halved from 40 to 20 minutes, the clock gains about 54 game ticks per 100
        // near noon, twice the 27 that ServerJobsTest sees for the default day.
        assertEquals(6054, client.level.getDayTime(), 1);
        long before = client.level.getDayTime();
        float previous = client.level.getTimeOfDay(0f);
        // Below one game tick per client tick, the day time holds for some ticks. Until it steps,
        // the sky angle must still grow every tick, and a partial tick of 0.5 must be further
        // along than 0.
        while (client.level.getDayTime() == before) {
            clientTicks(1);
            float angle = client.level.getTimeOfDay(0f);
            assertTrue(client.level.getDayTime() > before || angle > previous);
            assertTrue(client.level.getTimeOfDay(0.5f) > angle);
            previous = angle;
        }
    }

    @Test
    void anIntegratedServerIsNotOverriddenNorSteppedTwice() {
        host.connect(true, true);
        PacketDistributor.sendToPlayer(host.server.getPlayerList().get(0), new TimeflowNetwork.TimeScalePayload(20, 10));
        // The boost target is set directly to show that it is ignored here, and it is reset at the
        // end of the test.
        TimeCurve.setSleepBoostTarget(1.25);
        clientTicks(1);
        assertFalse(TimeCurve.isOverridden());
        assertEquals(1.0, TimeCurve.sleepBoost());
        client.level.setDayTime(6000);
        clientTicks(100);
        // 6027 is the rate for the local 40-minute day, so the 20-minute packet was not applied
        // and the clock was not advanced twice.
        assertEquals(6027, client.level.getDayTime(), 1);
        TimeCurve.resetSleepBoost();
    }

    @Test
    void aServerWithoutTheModKeepsVanillaTime() {
        String log = logged(() -> host.connect(false, false));
        assertTrue(log.contains("server does not have the mod"));
        client.level.setDayTime(6000);
        clientTicks(100);
        // Without the mod the clock gains the vanilla one game tick per client tick, and the sky
        // angle ignores the partial tick.
        assertEquals(6100, client.level.getDayTime());
        assertEquals(client.level.getTimeOfDay(0f), client.level.getTimeOfDay(0.9f));

        // A dimension with a fixed time of 18000 must keep its sky still however many ticks pass.
        client.level = new ClientLevel(new DimensionType(OptionalLong.of(18000), false), 0);
        float fixed = client.level.getTimeOfDay(0f);
        clientTicks(500);
        assertEquals(fixed, client.level.getTimeOfDay(0.5f));
    }

    /**
     * Renders the current screen into a fresh recording GuiGraphics and returns the drawn strings
     * in draw order.
     */
    private List<String> shown() {
        GuiGraphics graphics = new GuiGraphics();
        client.screen.render(graphics, 0, 0, 0f);
        return graphics.drawn.stream().map(GuiGraphics.Text::text).toList();
    }

    private EditBox box(int index) {
        return (EditBox) client.screen.widgets.get(index);
    }

    private void press(int index) {
        ((Button) client.screen.widgets.get(index)).onPress();
    }

    /**
     * The box is cleared first, so the new text replaces the old value instead of being inserted
     * into it.
     */
    private void type(int index, String text) {
        box(index).setValue("");
        box(index).insertText(text);
    }

    private ModListScreen openConfigScreen() {
        ModListScreen mods = new ModListScreen();
        client.setScreen(mods);
        mods.openConfig(host.container);
        return mods;
    }

    @Test
    void theConfigScreenEditsAndSavesTheSettings() throws Exception {
        ModListScreen mods = openConfigScreen();
        assertTrue(shown().containsAll(List.of("Timeflow", "Time", "Sleep", "Weather", "Day length (minutes)", "[40.0]",
                "Night length (minutes)", "Scale villager restocks", "ON", "Done")));
        // Widget 3 is the day-length box. After a relayout at another size, opening the sleep page
        // with widget 1 has already stored the typed 30.
        type(3, "30");
        client.screen.init(client, 640, 360);
        press(1);
        assertEquals(30.0, Config.DAY_MINUTES.get());
        assertTrue(shown().containsAll(List.of("Sleep speed", "[1.25]", "Minimum players", "[2]", "Only at night")));
        // On the sleep page, widget 7 toggles Only at night and widget 9 is Done, which saves,
        // writes the file and returns to the mod list.
        press(7);
        client.screen.init(client, 400, 240);
        press(9);
        assertEquals(false, Config.SLEEP_NIGHT_ONLY.get());
        assertEquals(mods, client.screen);
        assertTrue(Files.readString(dir.resolve("config/timeflow-config.toml")).contains("onlyAtNight = false"));
        // A 30 min day plus a 5 min night gives 36000 + 6000 = 42000 real ticks.
        waitFor(() -> TimeCurve.cycleRealTicks() == 42000);
    }

    @Test
    void screenRulesAndTheCarriedSkyFraction() {
        openConfigScreen();
        // 1000 minutes is clamped to 720, while the empty night box leaves night at 5.0 when page
        // 2 is opened.
        type(3, "1000");
        type(5, "");
        press(2);
        assertEquals(720.0, Config.DAY_MINUTES.get());
        assertEquals(5.0, Config.NIGHT_MINUTES.get());
        // On the time page the night box refuses the letters outright, and Done does not save the
        // malformed day, though it does save the villager toggle.
        press(0);
        type(3, "1.2.3");
        box(5).insertText("abc");
        assertEquals("5.0", box(5).getValue());
        press(7);
        press(9);
        assertEquals(720.0, Config.DAY_MINUTES.get());
        assertEquals(false, Config.SCALE_VILLAGER_RESTOCK.get());
        openConfigScreen();
        // Widget 4 puts the 40.0 default back into the day box.
        press(4);
        assertEquals("40.0", box(3).getValue());

        // On an integrated server, one tick leaves the clock at 6000 because less than one game
        // tick has passed, yet the sky has moved by the carried fraction.
        host.connect(true, true);
        client.level.setDayTime(6000);
        float start = client.level.getTimeOfDay(0f);
        clientTicks(1);
        assertEquals(6000, client.level.getDayTime());
        assertNotEquals(start, client.level.getTimeOfDay(0f));
    }
}
