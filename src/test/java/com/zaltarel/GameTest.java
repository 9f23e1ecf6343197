/*
 * Shared setup for the game tests. Each test class builds one game through Main.createGame with no
 * ambient_camera.json on disk. Before each test, the setup restarts the idle count from default
 * settings with a five-second idle time. Subclasses step time with ticks, start the camera with
 * startCamera, render with frame and read chat with lastMessage.
 */
package com.zaltarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltarel.client.ZaltaRelClient;
import com.zaltarel.config.ZaltaRelConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/// The stand-in game, started afresh for each test class (surefire forks a JVM a class) with no settings file.
public abstract class GameTest {
    protected static class_310 minecraft;

    @BeforeAll
    static void startGame() throws IOException {
        // Deleting the file first makes the mod start from its built-in defaults rather than from
        // values an earlier run saved.
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("ambient_camera.json"));
        minecraft = Main.createGame();
    }

    @BeforeEach
    void idleFromNow() {
        ZaltaRelClient.markActivity();
        ZaltaRelConfig.resetToDefaults();
        // Five seconds at 20 ticks each gives the 100-tick countdown that every test counts on.
        ZaltaRelConfig.IDLE_SECONDS.set(5);
        minecraft.method_1507(null);
    }

    protected static long window() {
        return minecraft.method_22683().method_4490();
    }

    protected static void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            Main.tick(minecraft);
        }
    }

    protected static void startCamera() {
        // IDLE_SECONDS times 20 ticks, so 5 gives 100. The assert fails the test at once if the
        // camera did not start.
        ticks(ZaltaRelConfig.IDLE_SECONDS.get() * 20);
        assertTrue(ZaltaRelClient.isActive());
    }

    protected static class_332 frame() {
        return Main.frame(minecraft, 0.0F);
    }

    /// How far the position is from where the entity stood last tick, seen from above.
    protected static double horizontalDistance(class_243 position, class_1297 entity) {
        // Only x and z are used, so height difference does not count toward the distance.
        return Math.hypot(position.field_1352 - entity.field_6014, position.field_1350 - entity.field_5969);
    }

    protected static String lastMessage() {
        List<String> messages = minecraft.field_1724.messages;
        // With no message sent yet, the index is -1 and get throws.
        return messages.get(messages.size() - 1);
    }
}
