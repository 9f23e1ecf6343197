/*
 * Checks ZaltaRelConfig's save and load against ambient_camera.json in the loader's config folder,
 * without starting a game. Values survive a round trip, and an out-of-range value gives its
 * default while valid neighbours still load. A file that fails to parse resets values to their
 * defaults, even one set just before.
 */
package com.zaltarel.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/// The settings file, config/ambient_camera.json, under the stand-in loader's config folder.
class ZaltaRelConfigTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("ambient_camera.json");

    @BeforeEach
    void createConfigFolder() throws IOException {
        // With no game run in this JVM the folder may be missing, and Files.writeString needs it.
        Files.createDirectories(FILE.getParent());
    }

    @Test
    void savedSettingsLoadBack() {
        ZaltaRelConfig.IDLE_SECONDS.set(45);
        ZaltaRelConfig.HIDE_HUD.set(false);
        ZaltaRelConfig.SHOT_DURATION_SECONDS.set(20.5);
        ZaltaRelConfig.save();
        // Resetting before load proves the values come from the file, not from memory.
        ZaltaRelConfig.resetToDefaults();

        ZaltaRelConfig.load();

        assertEquals(45, ZaltaRelConfig.IDLE_SECONDS.get());
        assertFalse(ZaltaRelConfig.HIDE_HUD.get());
        assertEquals(20.5, ZaltaRelConfig.SHOT_DURATION_SECONDS.get());
    }

    @Test
    void outOfRangeValueIsIgnoredWhileTheValidOnesBesideItAreTaken() throws IOException {
        // idleSeconds 2 is out of range and must give the default, while 5 and false are valid and
        // must be taken.
        Files.writeString(FILE, "{\"idleSeconds\": 2, \"transitionEffect\": 5, \"excludeBats\": false}");

        ZaltaRelConfig.load();

        assertEquals(ZaltaRelConfig.DEFAULT_IDLE_SECONDS, ZaltaRelConfig.IDLE_SECONDS.get());
        assertEquals(5, ZaltaRelConfig.TRANSITION_EFFECT.get());
        assertFalse(ZaltaRelConfig.EXCLUDE_BATS.get());
    }

    @Test
    void unreadableFileLeavesTheDefaults() throws IOException {
        ZaltaRelConfig.IDLE_SECONDS.set(45);
        // The JSON is cut off after a key, so parsing fails, and the 45 set above must not
        // survive.
        Files.writeString(FILE, "{\"idleSeconds\": 60, \"hideHud\": ");

        ZaltaRelConfig.load();

        assertEquals(ZaltaRelConfig.DEFAULT_IDLE_SECONDS, ZaltaRelConfig.IDLE_SECONDS.get());
        assertEquals(ZaltaRelConfig.DEFAULT_HIDE_HUD, ZaltaRelConfig.HIDE_HUD.get());
    }
}
