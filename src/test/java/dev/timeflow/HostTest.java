/*
 * Base class for the tests. Each test gets a new temporary folder and a newly started host for the
 * side that dist() names, and the host is stopped after the test. Helpers tick the host, join
 * players into the overworld, poll for conditions that may only become true later, and capture
 * logger output.
 */
package dev.timeflow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** Starts a freshly loaded mod in the stand-in host for each test, in its own config folder. */
abstract class HostTest {
    @TempDir
    Path dir;
    Host host;

    /**
     * Subclasses override this to start another side; the default is a dedicated server.
     */
    Dist dist() {
        return Dist.DEDICATED_SERVER;
    }

    @BeforeEach
    void start() throws Exception {
        host = new Host(Timeflow.class, dist(), dir);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            host.tick();
        }
    }

    ServerPlayer join(String name) {
        return host.server.join(name, host.overworld, null);
    }

    /**
     * Checks up to 100 times, 50 ms apart (about 5 s), then asserts once more, so a condition that
     * never holds fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What the loggers print to standard error while the task runs. */
    static String logged(Runnable task) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush sends each print to the buffer at once, and the finally block restores the
        // real stream even if the task throws.
        System.setErr(new PrintStream(out, true));
        try {
            task.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
