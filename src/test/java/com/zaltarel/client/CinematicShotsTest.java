package com.zaltarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaltarel.GameTest;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.junit.jupiter.api.Test;

/// Job 4: the shot's pose, applied at the end of the woven Camera.setup.
class CinematicShotsTest extends GameTest {
    @Test
    void cameraOrbitsThePlayerWhileActiveAndFollowsThemOtherwise() {
        class_1297 player = minecraft.field_1724;
        frame();
        assertEquals(player.method_33571().toString(), camera().method_19326().toString());

        startCamera();
        frame();

        class_243 position = camera().method_19326();
        assertEquals(5.5, horizontalDistance(position, player), 1.0E-6);
        assertEquals(1.9, position.field_1351 - player.method_23318(), 1.0E-6);
        double towardsPlayer = Math.toDegrees(Math.atan2(
                -(player.method_23317() - position.field_1352), player.method_23321() - position.field_1350));
        assertEquals(towardsPlayer, camera().method_19330(), 1.0E-3);
    }

    private static class_4184 camera() {
        return minecraft.camera;
    }

    private static double horizontalDistance(class_243 position, class_1297 entity) {
        return Math.hypot(position.field_1352 - entity.field_6014, position.field_1350 - entity.field_5969);
    }
}
