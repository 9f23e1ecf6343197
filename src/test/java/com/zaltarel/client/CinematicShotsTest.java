/*
 * Checks the pose each shot gives by rendering a frame and reading the camera's position and yaw.
 * The first shot orbits the player, the third orbits a mob chosen by the exclusion settings, and a
 * wall pulls the camera in unless clipping is allowed. mobShotSubject reaches the third shot by
 * restarting with four-second shots and no transition. It then finds the orbited mob by its 4.8
 * horizontal radius.
 */
package com.zaltarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltarel.GameTest;
import com.zaltarel.config.ZaltaRelConfig;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1420;
import net.minecraft.class_1569;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.junit.jupiter.api.Test;

/// The shot's pose, applied at the end of the woven Camera.setup.
class CinematicShotsTest extends GameTest {
    @Test
    void cameraOrbitsThePlayerWhileActiveAndFollowsThemOtherwise() {
        class_1297 player = minecraft.field_1724;
        frame();
        // Before starting, the camera position must equal the player's method_33571 exactly,
        // compared through toString.
        assertEquals(player.method_33571().toString(), camera().method_19326().toString());

        startCamera();
        frame();

        class_243 position = camera().method_19326();
        // The first shot orbits at horizontal radius 5.5, 1.9 above method_23318.
        assertEquals(5.5, horizontalDistance(position, player), 1.0E-6);
        assertEquals(1.9, position.field_1351 - player.method_23318(), 1.0E-6);
        // Yaw toward the player is atan2(-dx, dz) in degrees. For example, with the camera 5.5
        // east of the player, dx is -5.5 and dz 0, giving atan2(5.5, 0) = 90.
        double towardsPlayer = Math.toDegrees(Math.atan2(
                -(player.method_23317() - position.field_1352), player.method_23321() - position.field_1350));
        assertEquals(towardsPlayer, camera().method_19330(), 1.0E-3);
    }

    @Test
    void mobShotOrbitsTheNearestMovingMobThatTheSettingsAllow() {
        class_1297 pig = minecraft.field_1687.entities.stream()
                .filter(entity -> entity.method_5477().getString().equals("Pig"))
                .findFirst()
                .orElseThrow();
        // With default settings the pig is picked. Removing it leaves only hostile mobs and bats,
        // each admitted in turn by clearing its exclusion setting.
        assertEquals(pig, mobShotSubject());

        // The pig is marked removed only for these checks and restored at the end, since the game
        // is shared by every test in this class.
        pig.removed = true;
        assertNull(mobShotSubject(), "hostile mobs and bats are left out");
        ZaltaRelConfig.EXCLUDE_HOSTILE_MOBS.set(false);
        assertTrue(mobShotSubject() instanceof class_1569);
        ZaltaRelConfig.EXCLUDE_HOSTILE_MOBS.set(true);
        ZaltaRelConfig.EXCLUDE_BATS.set(false);
        assertTrue(mobShotSubject() instanceof class_1420);
        pig.removed = false;
    }

    @Test
    void wallBetweenThePlayerAndTheOrbitKeepsTheCameraOnTheNearSideUnlessClippingIsAllowed() {
        // The first orbit position then lies straight east of the player, behind the wall at x 4 to 5.
        minecraft.field_1724.setYRot(-75.0F);
        // Clipping off must keep the camera west of the wall's face at x 4. Clipping on must let
        // it land past x 5.
        for (boolean clipping : new boolean[] {false, true}) {
            // markActivity ends the camera from the previous pass, so startCamera counts a fresh
            // idle period.
            ZaltaRelClient.markActivity();
            ZaltaRelConfig.ALLOW_WALL_CLIPPING.set(clipping);
            startCamera();
            frame();
            double x = camera().method_19326().field_1352;
            assertTrue(clipping ? x > 5.0 : x < 4.0, "camera x " + x);
        }
        // Yaw goes back to 0 so later tests in this class orbit from the usual side.
        minecraft.field_1724.setYRot(0.0F);
    }

    /// Restarts the camera and cuts, without transitions, to the third shot, the mob shot; returns the mob that
    /// the camera orbits at that shot's radius, if any.
    private static class_1297 mobShotSubject() {
        ZaltaRelClient.markActivity();
        ZaltaRelConfig.TRANSITION_EFFECT.set(0);
        ZaltaRelConfig.SHOT_DURATION_SECONDS.set(4.0);
        startCamera();
        // Four-second shots last 80 ticks, so two of them bring in the third shot. Transition 0
        // makes each cut instant.
        ticks(2 * 80);
        frame();
        class_243 position = camera().method_19326();
        return minecraft.field_1687.entities.stream()
                .filter(entity -> entity instanceof class_1308 && Math.abs(horizontalDistance(position, entity) - 4.8) < 1.0E-6)
                .findFirst()
                .orElse(null);
    }

    private static class_4184 camera() {
        return minecraft.camera;
    }
}
