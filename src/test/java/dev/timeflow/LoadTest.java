/*
 * Checks that loading the mod writes its commented config file with default values, sets the
 * default 54000-tick curve, and applies its changes to ServerLevel and ClientLevel.
 */
package dev.timeflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class LoadTest extends HostTest {
    @Test
    void modLoadsWithItsConfigAndMixins() throws Exception {
        String file = Files.readString(dir.resolve("config/timeflow-config.toml"));
        assertTrue(file.contains("# Real-world minutes of daylight per in-game day."));
        assertTrue(file.contains("dayMinutes = 40.0") && file.contains("speedMultiplier = 1.25"));
        assertEquals(54000, TimeCurve.cycleRealTicks());

        // The field is matched by suffix, so the test passes whatever prefix the added name
        // carries.
        assertTrue(Arrays.stream(ServerLevel.class.getDeclaredFields()).anyMatch(f -> f.getName().endsWith("accumulator")));
        // getDeclaredMethod finds getTimeOfDay only if ClientLevel declares it itself.
        assertEquals(ClientLevel.class, ClientLevel.class.getDeclaredMethod("getTimeOfDay", float.class).getDeclaringClass());
    }
}
