/*
 * Checks three things. The loader's client entrypoint is the mod, and starting the game writes the
 * default settings. The camera starts once the idle time passes, but not while a screen the
 * settings exclude is open. Each test begins from the setup's markActivity with a five-second idle
 * time, so the camera is due on tick 100.
 */
package com.zaltarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltarel.client.ZaltaRelClient;
import com.zaltarel.config.ZaltaRelConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_408;
import net.minecraft.class_433;
import net.minecraft.class_5498;

import org.junit.jupiter.api.Test;

/// The game loads the mod, and the camera starts after the player idles.
class LoadAndIdleTest extends GameTest {
    @Test
    void gameLoadsTheModWhichWritesItsDefaultSettingsAndGetsTicks() throws IOException {
        List<ClientModInitializer> mods = FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        // The client entrypoint list must hold exactly one initializer, of class ZaltaRel. Any
        // other or extra registration fails here.
        assertEquals(List.of(ZaltaRel.class), mods.stream().map(Object::getClass).toList());

        // The file was deleted before the game started, so finding it here shows that loading the
        // mod saved the defaults.
        JsonObject settings = JsonParser.parseString(Files.readString(
                FabricLoader.getInstance().getConfigDir().resolve("ambient_camera.json"))).getAsJsonObject();
        assertEquals(ZaltaRelConfig.DEFAULT_IDLE_SECONDS, settings.get("idleSeconds").getAsInt());
        assertEquals(ZaltaRelConfig.DEFAULT_TRANSITION_EFFECT, settings.get("transitionEffect").getAsInt());

        // Reaching the camera afterwards shows the mod receives ticks.
        startCamera();
    }

    @Test
    void cameraStartsAfterIdleSecondsInThirdPersonWithAMessage() {
        // 99 ticks is one short of 5 times 20, so the camera must still be off. The hundredth tick
        // starts it.
        ticks(99);
        assertFalse(ZaltaRelClient.isActive());

        ticks(1);

        assertTrue(ZaltaRelClient.isActive());
        assertEquals(class_5498.field_26665, minecraft.field_1690.method_31044());
        assertEquals("Ambient camera started", lastMessage());
    }

    @Test
    void openScreensCountAsIdleOnlyWhereTheSettingsAllow() {
        // class_433(true) keeps the camera off for 100 ticks with default settings. Chat does so
        // only while IDLE_WHILE_CHAT_OPEN is false.
        minecraft.method_1507(new class_433(true));
        ticks(100);
        assertFalse(ZaltaRelClient.isActive(), "the game menu is open");

        ZaltaRelConfig.IDLE_WHILE_CHAT_OPEN.set(false);
        minecraft.method_1507(new class_408());
        ticks(100);
        assertFalse(ZaltaRelClient.isActive(), "chat is open and idleWhileChatOpen is off");

        ZaltaRelConfig.IDLE_WHILE_CHAT_OPEN.set(true);
        // startCamera's own assert proves chat no longer holds the camera back once the setting is
        // true.
        startCamera();
        assertNull(minecraft.field_1755, "starting closes the chat");
    }

    @Test
    void pausedWithoutMenuInAnInactiveWindowCountsAndPauseOnLostFocusIsSuspended() {
        // An inactive window with class_433(false) must still count as idle. field_1837 reads
        // false while the camera runs and true again after markActivity with the window active.
        minecraft.method_22683().active = false;
        minecraft.method_1507(new class_433(false));

        startCamera();
        assertNull(minecraft.field_1755);
        assertFalse(minecraft.field_1690.field_1837);

        ZaltaRelClient.markActivity();
        minecraft.method_22683().active = true;
        assertTrue(minecraft.field_1690.field_1837);
    }

    @Test
    void ambientFpsLimitAppliesWhileActiveAndTheOldOneComesBack() {
        // The limit in force before starting is kept, so the last assert checks it is restored
        // rather than set to a fixed value.
        ZaltaRelConfig.AMBIENT_FPS_LIMIT.set(30);
        int limit = minecraft.method_22683().method_16000();

        startCamera();
        assertEquals(30, minecraft.method_22683().method_16000());

        ZaltaRelClient.markActivity();
        assertEquals(limit, minecraft.method_22683().method_16000());
    }
}
