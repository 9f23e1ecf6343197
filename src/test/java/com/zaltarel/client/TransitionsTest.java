package com.zaltarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaltarel.GameTest;
import com.zaltarel.config.ZaltaRelConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

/// Job 5: transitions between shots, drawn by the woven HUD pass.
class TransitionsTest extends GameTest {
    private static final String HOTBAR = "fill 336,458-518,480 #80000000";

    @Test
    void hideHudSkipsTheVanillaHudButNotTheTransition() {
        for (boolean hideHud : new boolean[] {true, false}) {
            ZaltaRelClient.markActivity();
            ZaltaRelConfig.HIDE_HUD.set(hideHud);
            startCamera();
            ticks(ZaltaRelConfig.SHOT_DURATION_SECONDS.get().intValue() * 20 + 10);

            List<String> drawn = frame().drawn;

            assertEquals(hideHud ? List.of() : List.of(HOTBAR), drawn.subList(0, drawn.size() - 1));
            assertEquals("fill 0,0-854,480", drawn.get(drawn.size() - 1).substring(0, 16));
        }
    }
}
