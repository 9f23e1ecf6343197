/*
 * Checks what is drawn between shots by reading the drawn list that frame returns. The fade to
 * black draws a fill whose alpha rises then falls across the cut, and the cross dissolve blits a
 * captured texture. The transition is still drawn with the HUD hidden. Shots last four seconds, 80
 * ticks, so the first cut comes 80 ticks after the camera starts.
 */
package com.zaltarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltarel.GameTest;
import com.zaltarel.config.ZaltaRelConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1011;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/// Transitions between shots, drawn by the woven HUD pass.
class TransitionsTest extends GameTest {
    /**
     * The one HUD entry expected while the camera runs with HIDE_HUD off, in a frame of 854 by
     * 480.
     */
    private static final String HOTBAR = "fill 336,458-518,480 #80000000";

    @BeforeEach
    void shotsOfFourSeconds() {
        ZaltaRelConfig.SHOT_DURATION_SECONDS.set(4.0);
    }

    @Test
    void hideHudSkipsTheVanillaHudButNotTheTransition() {
        for (boolean hideHud : new boolean[] {true, false}) {
            ZaltaRelClient.markActivity();
            ZaltaRelConfig.HIDE_HUD.set(hideHud);
            startCamera();
            // 90 ticks falls inside the fade around the first cut, so the last drawn entry is the
            // full-screen fill.
            ticks(90);

            List<String> drawn = frame().drawn;

            assertEquals(hideHud ? List.of() : List.of(HOTBAR), drawn.subList(0, drawn.size() - 1));
            assertEquals("fill 0,0-854,480", drawn.get(drawn.size() - 1).substring(0, 16));
        }
    }

    @Test
    void fadeToBlackCoversTheCutAndTheNextShotFollows() {
        startCamera();
        ticks(79);
        assertEquals(5.5, orbitRadius(), 1.0E-6);
        assertEquals(List.of(), frame().drawn);

        List<Integer> alphas = new ArrayList<>();
        for (int tick = 0; tick < 41; tick++) {
            ticks(1);
            List<String> drawn = frame().drawn;
            // Characters 18 and 19 hold the alpha as hex. For example, "fill 0,0-854,480
            // #80000000" gives 0x80 = 128. An empty frame counts as 0.
            alphas.add(drawn.isEmpty() ? 0 : Integer.parseInt(drawn.get(0).substring(18, 20), 16));
            assertTrue(drawn.isEmpty() || drawn.get(0).endsWith("000000"), drawn.toString());
        }

        // Alphas must rise strictly up to the first 255 and never rise after it. If 255 never
        // appears, indexOf gives -1 and any rise fails. A radius no longer near 5.5 shows the cut
        // changed the shot.
        int peak = alphas.indexOf(255);
        for (int index = 1; index < alphas.size(); index++) {
            int step = alphas.get(index) - alphas.get(index - 1);
            assertTrue(index <= peak ? step > 0 : step <= 0, alphas.toString());
        }
        assertEquals(0, alphas.get(alphas.size() - 1));
        assertNotEquals(5.5, orbitRadius(), 0.1);
    }

    @Test
    void crossDissolveBlitsTheCapturedFrameAsTheNewShotFadesInThenReleasesIt() {
        ZaltaRelConfig.TRANSITION_EFFECT.set(5);
        startCamera();
        // After 80 ticks the cut has happened, and exactly one texture, the captured frame, is
        // registered.
        ticks(80);
        var textures = minecraft.method_1531().textures;
        assertEquals(1, textures.size());
        class_1011 image = textures.values().iterator().next().image;
        String blit = "blit " + textures.keySet().iterator().next() + " 0,0 854x480";

        List<String> drawn = frame().drawn;
        // The color line before the blit carries its alpha: 1.00 at the cut and 0.50 ten ticks
        // later. The line after resets it. Ten more ticks end the dissolve, empty the texture map
        // and close the image.
        assertEquals(List.of("color 1.00,1.00,1.00,1.00", blit, "color 1.00,1.00,1.00,1.00"), drawn);
        ticks(10);
        drawn = frame().drawn;
        assertEquals(List.of("color 1.00,1.00,1.00,0.50", blit, "color 1.00,1.00,1.00,1.00"), drawn);

        ticks(10);
        assertEquals(List.of(), frame().drawn);
        assertTrue(textures.isEmpty() && image.closed);
    }

    private static double orbitRadius() {
        frame();
        return horizontalDistance(minecraft.camera.method_19326(), minecraft.field_1724);
    }
}
