/*
 * Checks how the camera ends. A move in the game's own window, or method_1601 input, stops it with
 * a message and sets the view to class_5498.field_26664. The game menu, turning ENABLED off, or a
 * null player stop it on the next tick without a new message.
 */
package com.zaltarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltarel.GameTest;
import com.zaltarel.config.ZaltaRelConfig;

import java.util.List;

import net.minecraft.class_312;
import net.minecraft.class_433;
import net.minecraft.class_5498;

import org.junit.jupiter.api.Test;

/// Input in the game's window hands the camera back, through the woven MouseHandler.
class MouseHandBackTest extends GameTest {
    @Test
    void mouseInputInTheGamesWindowHandsControlBack() {
        class_312 mouse = minecraft.mouseHandler;
        startCamera();

        // The handler needs a previous position to measure a move, so the first call only records
        // one. The call for window() + 1 is ignored, and the 20-pixel move then stops the camera.
        mouse.method_1600(window(), 100.0, 100.0);
        assertTrue(ZaltaRelClient.isActive(), "the first move only records the position");
        mouse.method_1600(window() + 1, 300.0, 300.0);
        assertTrue(ZaltaRelClient.isActive(), "another window's move");
        mouse.method_1600(window(), 120.0, 100.0);
        assertFalse(ZaltaRelClient.isActive());
        assertEquals(class_5498.field_26664, minecraft.field_1690.method_31044());
        assertEquals("Ambient camera stopped", lastMessage());

        startCamera();
        mouse.method_1601(window(), 0, 1, 0);
        assertFalse(ZaltaRelClient.isActive());
    }

    @Test
    void gameMenuDisablingOrLosingThePlayerStopsSilently() {
        List<Runnable> interruptions = List.of(
                () -> minecraft.method_1507(new class_433(true)),
                () -> ZaltaRelConfig.ENABLED.set(false),
                () -> minecraft.field_1724 = null);
        // Each interruption is undone after its tick so the next pass starts from a normal game.
        // lastMessage still reading the start message shows no stop message was sent.
        var player = minecraft.field_1724;
        for (Runnable interruption : interruptions) {
            startCamera();
            interruption.run();
            ticks(1);
            minecraft.method_1507(null);
            minecraft.field_1724 = player;
            ZaltaRelConfig.ENABLED.set(true);
            assertFalse(ZaltaRelClient.isActive());
            assertEquals(class_5498.field_26664, minecraft.field_1690.method_31044());
            assertEquals("Ambient camera started", lastMessage());
        }
    }
}
