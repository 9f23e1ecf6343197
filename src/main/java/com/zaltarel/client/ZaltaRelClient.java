/*
 * Runs an idle camera that waits for a configured stretch of client ticks without activity, then
 * takes over the view and cycles through a fixed list of shots: an orbit around the player, an
 * orbit around a nearby moving mob, or a slowly drifting scenery view. onClientTick counts idle
 * ticks and advances the shot and transition state each tick, calculateCameraPose turns that state
 * into a smoothed position and rotation for the current frame, and onRenderGui draws the overlay
 * of the running transition. All state is static and shared by these entry points. start saves the
 * camera type, the GUI-hidden flag, pause-on-lost-focus and the frame limit before changing them,
 * and stop puts them back, so each start is paired with one stop.
 */
package com.zaltarel.client;

import com.zaltarel.ZaltaRel;
import com.zaltarel.config.ZaltaRelConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Comparator;
import java.util.Random;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1420;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_408;
import net.minecraft.class_4184;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_5498;

public final class ZaltaRelClient {
    /**
     * Squared per-tick displacement a mob must reach to count as moving; sqrt(0.0004) = 0.02 units
     * per tick.
     */
    private static final double MIN_MOVING_MOB_DISTANCE_SQR = 0.0004;
    /**
     * Compared with the translation key of a screen title, so a class_433 screen with this title
     * is told apart from other screens of the same class.
     */
    private static final String GAME_MENU_TITLE_KEY = "menu.game";
    /**
     * Codes matched against the integer from ZaltaRelConfig.TRANSITION_EFFECT; any other value
     * still runs the out and in timing but onRenderGui draws nothing for it.
     */
    private static final int TRANSITION_NONE = 0;
    private static final int TRANSITION_FADE_BLACK = 1;
    private static final int TRANSITION_FADE_WHITE = 2;
    private static final int TRANSITION_WIPE_HORIZONTAL = 3;
    private static final int TRANSITION_WIPE_VERTICAL = 4;
    private static final int TRANSITION_CROSS_DISSOLVE = 5;
    private static final int TRANSITION_RANDOM_WIPE_VERTICAL = 6;
    private static final int TRANSITION_RANDOM_WIPE_HORIZONTAL = 7;
    /**
     * Edge length in GUI units of one random-wipe block; the grid is rounded up, so a 480-wide
     * screen gets ceil(480 / 28) = 18 columns.
     */
    private static final int RANDOM_WIPE_BLOCK_SIZE = 28;
    /**
     * Picked in order by shot sequence modulo 4. Record order is kind, radius, height,
     * focusHeight, focusForward, angularSpeed, sideOffset, backOffset; orbiting kinds read radius,
     * height, angular speed and focus values, scenery reads height, sideOffset and backOffset.
     */
    private static final Shot[] SHOTS = {
            new Shot(ShotKind.PLAYER, 5.5, 1.9, 1.30, 0.0, 6.0, 0.0, 0.0),
            new Shot(ShotKind.SCENERY, 0.0, 3.1, 0.0, 0.0, 0.0, 4.2, 2.2),
            new Shot(ShotKind.MOB_OR_SCENERY, 4.8, 2.2, 0.0, 0.0, 5.0, -3.5, 2.8),
            new Shot(ShotKind.SCENERY, 0.0, 7.0, 0.0, 0.0, 0.0, -5.0, 5.0)
    };
    /**
     * Added to the player's yaw, indexed by shot sequence modulo 5; with four shots the shot and
     * offset pairing only repeats every 20 shots.
     */
    private static final double[] SCENERY_YAW_OFFSETS = {35.0, -60.0, 85.0, -105.0, 145.0};
    /**
     * Ticks counted without activity while inactive; reset by markActivity, by screens that may
     * not count as idle, and whenever the camera stops.
     */
    private static int idleTicks;
    private static int activeTicks;
    /**
     * Ticks spent in the current shot; it only advances while no transition is running.
     */
    private static int shotTicks;
    private static boolean active;
    private static class_5498 previousCameraType = class_5498.field_26664;
    private static boolean previousHideGui;
    private static boolean previousPauseOnLostFocus;
    /**
     * True only when this class itself turned pause-on-lost-focus off, so stop restores just what
     * was changed.
     */
    private static boolean pauseOnLostFocusOverridden;
    /**
     * Kept across shots and only seeded for the first shot, so later orbits continue from where
     * the last one ended.
     */
    private static double orbitAngleDegrees;
    /**
     * Time scaled by CAMERA_SPEED that drives the sine drift and lift motions.
     */
    private static double motionTimeSeconds;
    /**
     * -1 means no shot has been prepared yet; prepareShot treats any negative value as the first
     * shot.
     */
    private static int currentShotSequence = -1;
    private static Shot currentShot;
    /**
     * Null when no suitable mob was found, in which case a MOB_OR_SCENERY shot is framed as
     * scenery.
     */
    private static class_1308 focusedMob;
    private static class_243 sceneryDirection = new class_243(0.0, 0.0, 1.0);
    private static class_243 sceneryFocus = class_243.field_1353;
    /**
     * When set, the next pose snaps straight to the target instead of smoothing toward it.
     */
    private static boolean cutPending;
    private static class_243 smoothedPosition;
    private static float smoothedYaw;
    private static float smoothedPitch;
    private static long lastCameraUpdateNanos;
    /**
     * When set, smoothing restarts from the camera's current pose rather than the last smoothed
     * one.
     */
    private static boolean resetCameraSmoothing;
    private static FadePhase fadePhase = FadePhase.NONE;
    private static int fadeTicks;
    /**
     * Effect of the transition in progress; it can differ from the configured one when a frame
     * capture fails and fade to black is used instead.
     */
    private static int activeTransitionEffect = TRANSITION_NONE;
    /**
     * Registered texture holding the captured previous frame; non-null only while a cross-dissolve
     * or random wipe needs it.
     */
    private static class_2960 transitionSnapshotTexture;
    private static int transitionSnapshotWidth;
    private static int transitionSnapshotHeight;
    /**
     * Seed and direction of the current random wipe, fixed for the whole transition so blocks do
     * not flicker between frames.
     */
    private static long randomWipeSeed;
    private static boolean randomWipeReverse;
    private static int previousFramerateLimit;
    /**
     * Tells stop whether previousFramerateLimit holds a value that must be written back.
     */
    private static boolean ambientFramerateLimitApplied;

    private ZaltaRelClient() {
    }

    /**
     * Checks run in a fixed order: disabled or no player or world stops the camera, an open game
     * menu stops it, an active camera advances its shots and skips the screen check, and otherwise
     * idle time is counted only with a suitable screen.
     */
    public static void onClientTick(class_310 minecraft) {
        if (!ZaltaRelConfig.ENABLED.get() || minecraft.field_1724 == null || minecraft.field_1687 == null) {
            idleTicks = 0;
            stop(minecraft, false);
            return;
        }

        class_437 screen = minecraft.field_1755;
        if (isGameMenu(screen)) {
            idleTicks = 0;
            stop(minecraft, false);
            return;
        }

        if (active) {
            tickActiveCamera(minecraft);
            return;
        }

        if (!canCountIdleWithScreen(screen)) {
            idleTicks = 0;
            return;
        }

        idleTicks++;
        // Seconds are turned into ticks at 20 per second, so 60 idle seconds need 1200 counted
        // ticks; a value of 0 starts on the first counted tick.
        int requiredTicks = ZaltaRelConfig.IDLE_SECONDS.get() * 20;
        if (idleTicks >= requiredTicks) {
            start(minecraft);
        }
    }

    /**
     * Draws nothing unless a transition is running; every effect is driven by the smoothed
     * progress from getTransitionProgress.
     */
    public static void onRenderGui(class_332 guiGraphics, float partialTick) {
        if (!active || fadePhase == FadePhase.NONE) {
            return;
        }

        int effect = activeTransitionEffect;
        float progress = getTransitionProgress(partialTick);
        int width = guiGraphics.method_51421();
        int height = guiGraphics.method_51443();
        if (effect == TRANSITION_CROSS_DISSOLVE) {
            drawCrossDissolve(guiGraphics, progress, width, height);
        } else if (effect == TRANSITION_FADE_BLACK || effect == TRANSITION_FADE_WHITE) {
            // Fading out the cover grows with progress, fading in it shrinks, so the black or
            // white peak falls on the shot change.
            float coverage = fadePhase == FadePhase.OUT ? progress : 1.0F - progress;
            int alphaChannel = class_3532.method_15340(Math.round(coverage * 255.0F), 0, 255);
            // Alpha goes in the top byte of the ARGB colour; progress 0.5 gives round(127.5) =
            // 128, so 0x80000000, half-transparent black.
            int color = alphaChannel << 24;
            if (effect == TRANSITION_FADE_WHITE) {
                color |= 0x00FFFFFF;
            }
            guiGraphics.method_25294(0, 0, width, height, color);
        } else if (effect == TRANSITION_WIPE_HORIZONTAL) {
            // The previous frame is covered from the left, the new one is revealed from the left.
            if (fadePhase == FadePhase.OUT) {
                // Rounding up lets the cover reach the full width at progress 1; at width 427 and
                // progress 0.5 it spans 0 to 214.
                guiGraphics.method_25294(0, 0, class_3532.method_15386(width * progress), height, 0xFF000000);
            } else {
                // Rounding down keeps the whole screen black at progress 0, and at progress 1 the
                // rectangle is empty.
                guiGraphics.method_25294(class_3532.method_15375(width * progress), 0, width, height, 0xFF000000);
            }
        } else if (effect == TRANSITION_WIPE_VERTICAL) {
            // The previous frame is covered from the top, the new one is revealed from the top.
            if (fadePhase == FadePhase.OUT) {
                guiGraphics.method_25294(0, 0, width, class_3532.method_15386(height * progress), 0xFF000000);
            } else {
                guiGraphics.method_25294(0, class_3532.method_15375(height * progress), width, height, 0xFF000000);
            }
        } else if (effect == TRANSITION_RANDOM_WIPE_VERTICAL) {
            drawRandomBlockWipe(guiGraphics, progress, width, height, true);
        } else if (effect == TRANSITION_RANDOM_WIPE_HORIZONTAL) {
            drawRandomBlockWipe(guiGraphics, progress, width, height, false);
        }
    }

    /**
     * Activity always clears the idle count, and ends an active camera with the stop message.
     */
    public static void markActivity() {
        idleTicks = 0;
        if (active) {
            stop(class_310.method_1551(), true);
        }
    }

    /**
     * start clears the hide-GUI flag, so the saved flag is checked here to keep the HUD hidden for
     * someone who had it hidden already.
     */
    public static boolean shouldSuppressHud() {
        return active && (previousHideGui || ZaltaRelConfig.HIDE_HUD.get());
    }

    /**
     * Runs once per tick while active: keeps the camera running when unfocused, advances time and
     * orbit, drops a lost mob, then steps the transition phase or the shot timer.
     */
    private static void tickActiveCamera(class_310 minecraft) {
        keepCameraRunningWhileUnfocused(minecraft);
        activeTicks++;
        motionTimeSeconds += ZaltaRelConfig.CAMERA_SPEED.get() / 20.0;
        if (currentShot != null
                && (currentShot.kind() == ShotKind.PLAYER
                || (currentShot.kind() == ShotKind.MOB_OR_SCENERY && focusedMob != null))) {
            // Only orbiting shots turn; at speed 1 the player shot's 6 degrees per second adds 0.3
            // degrees per tick.
            orbitAngleDegrees += currentShot.angularSpeedDegreesPerSecond()
                    * ZaltaRelConfig.CAMERA_SPEED.get() / 20.0;
        }

        // A mob that died, was removed, went too far or became an excluded type ends mob framing;
        // the shot falls back to scenery with a hard cut.
        if (focusedMob != null && !isValidMobTarget(minecraft.field_1724, focusedMob)) {
            focusedMob = null;
            cutPending = true;
            ZaltaRel.LOGGER.debug("Ambient Camera mob subject left the shot; cutting back to scenery");
        }

        // If transitions were switched off mid-transition, it ends at once; a pending fade-out
        // still moves to the next shot, without forcing a cut.
        if (fadePhase != FadePhase.NONE && ZaltaRelConfig.TRANSITION_EFFECT.get() == TRANSITION_NONE) {
            if (fadePhase == FadePhase.OUT) {
                prepareShot(minecraft, currentShotSequence + 1, false);
            }
            releaseTransitionSnapshot(minecraft);
            fadePhase = FadePhase.NONE;
            fadeTicks = 0;
            shotTicks = 0;
            activeTransitionEffect = TRANSITION_NONE;
        }

        int fadeDurationTicks = getTransitionDurationTicks();
        // The shot changes only once the old one is fully covered, with a forced cut so the new
        // shot starts in place under the cover; returning here keeps shotTicks frozen.
        if (fadePhase == FadePhase.OUT) {
            fadeTicks++;
            if (fadeTicks >= fadeDurationTicks) {
                prepareShot(minecraft, currentShotSequence + 1, true);
                fadePhase = FadePhase.IN;
                fadeTicks = 0;
            }
            return;
        }

        // Ending the fade-in restarts shot timing and frees any snapshot used by the effect.
        if (fadePhase == FadePhase.IN) {
            fadeTicks++;
            if (fadeTicks >= fadeDurationTicks) {
                fadePhase = FadePhase.NONE;
                fadeTicks = 0;
                shotTicks = 0;
                releaseTransitionSnapshot(minecraft);
                activeTransitionEffect = TRANSITION_NONE;
                ZaltaRel.LOGGER.info("Ambient Camera transition-in completed");
            }
            return;
        }

        shotTicks++;
        // getShotDurationTicks is read every tick, so changing the configured duration affects the
        // shot already running.
        if (shotTicks < getShotDurationTicks()) {
            return;
        }

        int configuredEffect = ZaltaRelConfig.TRANSITION_EFFECT.get();
        // Cross-dissolve and random wipes skip the fade-out: the current frame is captured, the
        // next shot starts at once, and the captured frame is drawn over it while fading in.
        if (configuredEffect == TRANSITION_CROSS_DISSOLVE || isRandomWipe(configuredEffect)) {
            activeTransitionEffect = configuredEffect;
            if (captureTransitionSnapshot(minecraft)) {
                if (isRandomWipe(configuredEffect)) {
                    prepareRandomWipe();
                }
                prepareShot(minecraft, currentShotSequence + 1, true);
                fadePhase = FadePhase.IN;
                fadeTicks = 0;
                ZaltaRel.LOGGER.info("Ambient Camera direct scene transition started (effect {})", configuredEffect);
            } else {
                // Without a captured frame these effects cannot be drawn, so a normal fade to
                // black out and in is used instead.
                activeTransitionEffect = TRANSITION_FADE_BLACK;
                fadePhase = FadePhase.OUT;
                fadeTicks = 0;
                ZaltaRel.LOGGER.warn("Ambient Camera could not capture the previous frame; using fade to black");
            }
            return;
        }

        // With no effect the next shot starts immediately; it smooths over from the old pose
        // unless HARD_CUTS sets a cut.
        if (configuredEffect == TRANSITION_NONE) {
            activeTransitionEffect = TRANSITION_NONE;
            prepareShot(minecraft, currentShotSequence + 1, false);
            shotTicks = 0;
            return;
        }

        // Fades and straight wipes first cover the old shot, and the shot change happens when the
        // OUT phase ends.
        activeTransitionEffect = configuredEffect;
        fadePhase = FadePhase.OUT;
        fadeTicks = 0;
        ZaltaRel.LOGGER.info("Ambient Camera transition-out started for the next shot (effect {})", configuredEffect);
    }

    /**
     * Any screen type not listed returns false, which resets the idle count in onClientTick.
     */
    private static boolean canCountIdleWithScreen(class_437 screen) {
        if (screen == null) {
            return true;
        }
        if (screen instanceof class_408) {
            return ZaltaRelConfig.IDLE_WHILE_CHAT_OPEN.get();
        }
        if (screen instanceof class_465<?>) {
            return ZaltaRelConfig.IDLE_WHILE_CONTAINER_OPEN.get();
        }
        if (screen instanceof class_433) {
            // A class_433 screen counts only when it is not the game menu and method_1569 returns
            // false, the same check keepCameraRunningWhileUnfocused treats as an inactive window.
            return !isGameMenu(screen) && !class_310.method_1551().method_1569();
        }
        return false;
    }

    /**
     * Tells the game menu apart by its title being a translatable text with the key "menu.game";
     * other class_433 screens fail this.
     */
    private static boolean isGameMenu(class_437 screen) {
        return screen instanceof class_433
                && screen.method_25440().method_10851() instanceof class_2588 contents
                && GAME_MENU_TITLE_KEY.equals(contents.method_11022());
    }

    /**
     * Closes the same kinds of screens that canCountIdleWithScreen accepts, so a screen left open
     * while idle does not cover the camera; the game menu is left open.
     */
    private static void closeIdleScreen(class_310 minecraft) {
        class_437 screen = minecraft.field_1755;
        if (screen instanceof class_408
                || screen instanceof class_465<?>
                || (screen instanceof class_433 && !isGameMenu(screen)
                && !minecraft.method_1569())) {
            screen.method_25419();
        }
    }

    /**
     * Repeated each tick while unfocused, so a window that loses focus after the start still has
     * pause-on-lost-focus turned off once and any class_433 screen closed.
     */
    private static void keepCameraRunningWhileUnfocused(class_310 minecraft) {
        if (minecraft.method_1569()) {
            return;
        }

        // Saves true because the option is known to be on here, so stop turns it back on.
        if (!pauseOnLostFocusOverridden && minecraft.field_1690.field_1837) {
            previousPauseOnLostFocus = true;
            pauseOnLostFocusOverridden = true;
            minecraft.field_1690.field_1837 = false;
            ZaltaRel.LOGGER.info("Ambient Camera suspended pause-on-lost-focus while the window is inactive");
        }
        if (minecraft.field_1755 instanceof class_433) {
            minecraft.field_1755.method_25419();
        }
    }

    /**
     * Linear progress counts the partial tick for smooth frames and is clamped to 0..1; with a
     * 20-tick transition, 5 ticks give 0.25 and smoothstep turns that into 0.25 * 0.25 * 2.5 =
     * 0.15625.
     */
    private static float getTransitionProgress(float partialTick) {
        float progress = class_3532.method_15363((fadeTicks + partialTick) / getTransitionDurationTicks(), 0.0F, 1.0F);
        // Smoothstep makes new-shot transitions start and finish gently.
        return progress * progress * (3.0F - 2.0F * progress);
    }

    /**
     * Frees any older snapshot, builds an image from the result of method_1522, wraps it in a
     * texture and registers it; on a RuntimeException it closes an image not yet owned by a
     * texture, clears the fields and returns false.
     */
    private static boolean captureTransitionSnapshot(class_310 minecraft) {
        releaseTransitionSnapshot(minecraft);
        class_1011 image = null;
        try {
            image = class_318.method_1663(minecraft.method_1522());
            transitionSnapshotWidth = image.method_4307();
            transitionSnapshotHeight = image.method_4323();
            class_1043 texture = new class_1043(image);
            image = null; // Ownership is transferred to the texture.
            transitionSnapshotTexture = minecraft.method_1531()
                    .method_4617("ambient_camera_transition_snapshot", texture);
            return true;
        } catch (RuntimeException exception) {
            if (image != null) {
                image.close();
            }
            transitionSnapshotTexture = null;
            transitionSnapshotWidth = 0;
            transitionSnapshotHeight = 0;
            ZaltaRel.LOGGER.error("Ambient Camera failed to capture a transition frame", exception);
            return false;
        }
    }

    /**
     * Draws the captured frame stretched over the screen with alpha 1 - progress, so progress 0.25
     * leaves it 75 percent opaque over the new shot.
     */
    private static void drawCrossDissolve(class_332 guiGraphics, float progress, int width, int height) {
        if (fadePhase != FadePhase.IN || transitionSnapshotTexture == null
                || transitionSnapshotWidth <= 0 || transitionSnapshotHeight <= 0) {
            // The captured frame is only drawn while the new shot fades in.
            return;
        }

        float oldFrameAlpha = 1.0F - progress;
        RenderSystem.enableBlend();
        // Blend the captured frame over the already rendered scene with its remaining alpha.
        RenderSystem.defaultBlendFunc();
        guiGraphics.method_51422(1.0F, 1.0F, 1.0F, oldFrameAlpha);
        guiGraphics.method_25293(transitionSnapshotTexture,
                0, 0, width, height,
                0.0F, 0.0F,
                transitionSnapshotWidth, transitionSnapshotHeight,
                transitionSnapshotWidth, transitionSnapshotHeight);
        // The shader colour is reset to opaque white so later GUI drawing is not faded.
        guiGraphics.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * Dimensions are zeroed as well, so the drawing guards skip the snapshot once it is released.
     */
    private static void releaseTransitionSnapshot(class_310 minecraft) {
        if (transitionSnapshotTexture != null) {
            minecraft.method_1531().method_4615(transitionSnapshotTexture);
            transitionSnapshotTexture = null;
        }
        transitionSnapshotWidth = 0;
        transitionSnapshotHeight = 0;
    }

    private static boolean isRandomWipe(int effect) {
        return effect == TRANSITION_RANDOM_WIPE_VERTICAL || effect == TRANSITION_RANDOM_WIPE_HORIZONTAL;
    }

    /**
     * Seeds from the clock mixed with the shot sequence, then draws the per-cell seed and whether
     * the wipe runs from the far edge.
     */
    private static void prepareRandomWipe() {
        Random random = new Random(System.nanoTime() ^ (currentShotSequence * 0x9E3779B97F4A7C15L));
        randomWipeSeed = random.nextLong();
        randomWipeReverse = random.nextBoolean();
    }

    /**
     * Splits the screen into a grid and redraws the old frame only on blocks the wipe front has
     * not yet passed, so the new shot shows through the rest.
     */
    private static void drawRandomBlockWipe(class_332 guiGraphics, float progress, int width, int height,
            boolean vertical) {
        if (fadePhase != FadePhase.IN || transitionSnapshotTexture == null
                || transitionSnapshotWidth <= 0 || transitionSnapshotHeight <= 0) {
            // The captured frame is only drawn while the new shot fades in.
            return;
        }

        int columns = Math.max(1, class_3532.method_15386(width / (float) RANDOM_WIPE_BLOCK_SIZE));
        int rows = Math.max(1, class_3532.method_15386(height / (float) RANDOM_WIPE_BLOCK_SIZE));
        for (int row = 0; row < rows; row++) {
            // Bounds come from integer division of the full size, so cells tile the screen with no
            // gaps; width 100 with 4 columns gives left edges 0, 25, 50 and 75.
            int top = row * height / rows;
            int bottom = (row + 1) * height / rows;
            for (int column = 0; column < columns; column++) {
                int left = column * width / columns;
                int right = (column + 1) * width / columns;
                float axisPosition = vertical ? normalizedCellPosition(row, rows) : normalizedCellPosition(column, columns);
                if (randomWipeReverse) {
                    axisPosition = 1.0F - axisPosition;
                }

                // The block order is random, but the wipe still progresses from one
                // edge to the other. A small edge at progress 0 and 1 hides both ends
                // completely, so the new frame never appears before its transition.
                float randomOffset = randomWipeCellValue(column, row);
                // Before clamping the threshold ranges from 0.03 to 1.0; a cell halfway along the
                // axis with random value 0.5 gets 0.03 + 0.39 + 0.095 = 0.515.
                float revealThreshold = class_3532.method_15363(0.03F + axisPosition * 0.78F + randomOffset * 0.19F,
                        0.02F, 0.98F);
                if (progress >= revealThreshold) {
                    // The wipe front has passed this block, so the new frame shows through.
                    continue;
                }

                drawTransitionSnapshotBlock(guiGraphics, left, top, right, bottom, width, height);
            }
        }
    }

    /**
     * First cell maps to 0 and last to 1, so 4 cells give 0, 1/3, 2/3 and 1; a single cell gives 0
     * and avoids dividing by zero.
     */
    private static float normalizedCellPosition(int index, int count) {
        return count <= 1 ? 0.0F : (float) index / (count - 1);
    }

    /**
     * Mixes seed, column and row with shifts and multiplies into a value fixed per cell for one
     * transition, then keeps the low 24 bits and divides by 16,777,215 to land in 0..1.
     */
    private static float randomWipeCellValue(int column, int row) {
        long value = randomWipeSeed
                ^ (column * 0x9E3779B97F4A7C15L)
                ^ (row * 0xC2B2AE3D27D4EB4FL);
        value ^= value >>> 33;
        value *= 0xFF51AFD7ED558CCDL;
        value ^= value >>> 33;
        value *= 0xC4CEB9FE1A85EC53L;
        value ^= value >>> 33;
        return (value & 0xFFFFFFL) / 16_777_215.0F;
    }

    /**
     * Maps a screen rectangle onto texture pixels, rounding the start down and the end up with at
     * least one pixel; with a 1920-pixel snapshot on a 480-wide screen, columns 25 to 50 read
     * pixels 100 to 200.
     */
    private static void drawTransitionSnapshotBlock(class_332 guiGraphics, int left, int top, int right, int bottom,
            int screenWidth, int screenHeight) {
        int sourceLeft = left * transitionSnapshotWidth / screenWidth;
        int sourceTop = top * transitionSnapshotHeight / screenHeight;
        int sourceRight = Math.max(sourceLeft + 1,
                (right * transitionSnapshotWidth + screenWidth - 1) / screenWidth);
        int sourceBottom = Math.max(sourceTop + 1,
                (bottom * transitionSnapshotHeight + screenHeight - 1) / screenHeight);
        guiGraphics.method_25293(transitionSnapshotTexture,
                left, top, right - left, bottom - top,
                sourceLeft, sourceTop,
                sourceRight - sourceLeft, sourceBottom - sourceTop,
                transitionSnapshotWidth, transitionSnapshotHeight);
    }

    /**
     * Returns null unless active with a player, world and shot and the camera entity is the
     * player. Otherwise it works out the target for this sub-tick moment, keeps it out of walls,
     * then either snaps to it on a cut or moves part of the way there.
     */
    public static CameraPose calculateCameraPose(class_4184 camera, class_1297 cameraEntity, float partialTick) {
        class_310 minecraft = class_310.method_1551();
        class_1657 player = minecraft.field_1724;
        if (!active || player == null || minecraft.field_1687 == null || cameraEntity != player || currentShot == null) {
            return null;
        }

        // Adds the part-tick share of time so drift and lift move smoothly between ticks.
        double motionTime = motionTimeSeconds + partialTick * ZaltaRelConfig.CAMERA_SPEED.get() / 20.0;
        CameraTarget target = calculateTarget(player, partialTick, motionTime);
        // Keep the target itself out of walls before smoothing toward it.
        class_243 collisionSafeTarget = applyCameraCollision(player, target.focus(), target.position());

        long now = System.nanoTime();
        // On a cut the pose jumps straight to the target and the timer restarts, so no sweep from
        // the previous shot shows.
        if (cutPending) {
            smoothedPosition = collisionSafeTarget;
            Rotation targetRotation = rotationLookingAt(smoothedPosition, target.focus());
            smoothedYaw = targetRotation.yaw();
            smoothedPitch = targetRotation.pitch();
            lastCameraUpdateNanos = now;
            resetCameraSmoothing = false;
            cutPending = false;
            return new CameraPose(smoothedPosition, smoothedYaw, smoothedPitch);
        }

        if (resetCameraSmoothing || smoothedPosition == null) {
            // Start smoothing from the current camera pose.
            smoothedPosition = camera.method_19326();
            smoothedYaw = camera.method_19330();
            smoothedPitch = camera.method_19329();
            lastCameraUpdateNanos = now;
            resetCameraSmoothing = false;
        }

        // Frame time is clamped to between 1/240 and 0.1 seconds, so after a two-second stall the
        // camera moves as after 0.1 seconds.
        double deltaSeconds = class_3532.method_15350((now - lastCameraUpdateNanos) / 1_000_000_000.0, 1.0 / 240.0, 0.10);
        lastCameraUpdateNanos = now;
        // Exponential approach toward the target, independent of the frame rate.
        double response = 3.2 / Math.max(ZaltaRelConfig.TRACKING_SOFTNESS.get(), 0.1);
        double blend = 1.0 - Math.exp(-response * deltaSeconds);
        smoothedPosition = smoothedPosition.method_35590(collisionSafeTarget, blend);
        // Collision is checked again because a point between two wall-free positions can still lie
        // behind a wall.
        smoothedPosition = applyCameraCollision(player, target.focus(), smoothedPosition);

        Rotation targetRotation = rotationLookingAt(smoothedPosition, target.focus());
        // Yaw moves by a share of the difference after method_15393, so a turn from 170 to -170
        // degrees goes the short 20 degrees.
        smoothedYaw = approachDegrees(smoothedYaw, targetRotation.yaw(), (float) blend);
        // Pitch from rotationLookingAt stays within -90 to 90, so plain interpolation needs no
        // wrapping.
        smoothedPitch = class_3532.method_16439((float) blend, smoothedPitch, targetRotation.pitch());

        return new CameraPose(smoothedPosition, smoothedYaw, smoothedPitch);
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Saves the options it changes before touching them, closes the idle screen, switches camera
     * type, shows the GUI, applies the frame limit and resets all shot and transition state.
     */
    private static void start(class_310 minecraft) {
        if (active || minecraft.field_1724 == null) {
            return;
        }

        class_437 idleScreen = minecraft.field_1755;
        previousCameraType = minecraft.field_1690.method_31044();
        previousHideGui = minecraft.field_1690.field_1842;
        previousPauseOnLostFocus = minecraft.field_1690.field_1837;
        // Only overridden now when the window is already inactive; otherwise
        // keepCameraRunningWhileUnfocused does it later if focus is lost.
        pauseOnLostFocusOverridden = !minecraft.method_1569() && previousPauseOnLostFocus;
        if (pauseOnLostFocusOverridden) {
            minecraft.field_1690.field_1837 = false;
        }
        closeIdleScreen(minecraft);
        minecraft.field_1690.method_31043(class_5498.field_26665);
        minecraft.field_1690.field_1842 = false;
        applyAmbientFramerateLimit(minecraft);
        active = true;
        activeTicks = 0;
        shotTicks = 0;
        motionTimeSeconds = 0.0;
        // Must come before prepareShot, which treats the negative sequence as the first shot and
        // so sets a cut that snaps the opening pose.
        currentShotSequence = -1;
        fadePhase = FadePhase.NONE;
        fadeTicks = 0;
        activeTransitionEffect = TRANSITION_NONE;
        releaseTransitionSnapshot(minecraft);
        resetCameraSmoothing = true;
        prepareShot(minecraft, 0, false);
        if (idleScreen == null) {
            ZaltaRel.LOGGER.info("Ambient Camera started after {} seconds of inactivity",
                    ZaltaRelConfig.IDLE_SECONDS.get());
        } else {
            ZaltaRel.LOGGER.info("Ambient Camera started after {} seconds of inactivity while {} was open",
                    ZaltaRelConfig.IDLE_SECONDS.get(), idleScreen.getClass().getSimpleName());
        }
        showStatus(minecraft, "message.ambient_camera.started");
    }

    /**
     * Does nothing when inactive, so onClientTick can call it on every tick that should not run
     * the camera.
     */
    private static void stop(class_310 minecraft, boolean showMessage) {
        if (!active) {
            return;
        }

        active = false;
        activeTicks = 0;
        shotTicks = 0;
        currentShotSequence = -1;
        currentShot = null;
        focusedMob = null;
        minecraft.field_1690.method_31043(previousCameraType);
        minecraft.field_1690.field_1842 = previousHideGui;
        if (pauseOnLostFocusOverridden) {
            minecraft.field_1690.field_1837 = previousPauseOnLostFocus;
            pauseOnLostFocusOverridden = false;
        }
        restoreFramerateLimit(minecraft);
        smoothedPosition = null;
        resetCameraSmoothing = true;
        cutPending = false;
        fadePhase = FadePhase.NONE;
        fadeTicks = 0;
        activeTransitionEffect = TRANSITION_NONE;
        releaseTransitionSnapshot(minecraft);
        ZaltaRel.LOGGER.info("Ambient Camera stopped");
        if (showMessage) {
            showStatus(minecraft, "message.ambient_camera.stopped");
        }
    }

    /**
     * Leaves all state untouched when there is no player or world. floorMod keeps indices valid
     * for any sequence; sequence 5 picks SHOTS[1] with a +35 degree scenery offset.
     */
    private static void prepareShot(class_310 minecraft, int shotSequence, boolean forceCut) {
        class_1657 player = minecraft.field_1724;
        if (player == null || minecraft.field_1687 == null) {
            return;
        }

        boolean firstShot = currentShotSequence < 0;
        currentShotSequence = shotSequence;
        currentShot = SHOTS[Math.floorMod(shotSequence, SHOTS.length)];
        focusedMob = null;

        double sceneryYaw = player.method_36454()
                + SCENERY_YAW_OFFSETS[Math.floorMod(shotSequence, SCENERY_YAW_OFFSETS.length)];
        // Scenery direction and focus are set for every shot, so a MOB_OR_SCENERY shot without a
        // mob has a scenery view to fall back on.
        sceneryDirection = horizontalDirection(sceneryYaw);
        sceneryFocus = findSceneryFocus(player, sceneryDirection, ZaltaRelConfig.SCENERY_FOCUS_DISTANCE.get());
        if (firstShot) {
            // Only the first shot seeds the orbit, 75 degrees on from the player's yaw.
            orbitAngleDegrees = player.method_36454() + 75.0;
        }

        if (currentShot.kind() == ShotKind.MOB_OR_SCENERY
                && ZaltaRelConfig.ENABLE_MOB_FOCUS.get()) {
            focusedMob = findMovingMob(player);
        }

        // Cuts happen on the first shot, when the caller forces one after a cover or capture, or
        // always when HARD_CUTS is on.
        cutPending = firstShot || forceCut || ZaltaRelConfig.HARD_CUTS.get();
        if (focusedMob != null) {
            ZaltaRel.LOGGER.info("Ambient Camera cut to moving mob: {}", focusedMob.method_5477().getString());
        } else {
            ZaltaRel.LOGGER.info("Ambient Camera cut to {} shot",
                    currentShot.kind() == ShotKind.PLAYER ? "player" : "scenery");
        }
    }

    /**
     * Picks the framing: the player orbit with the focus raised by focusHeight and pushed by
     * focusForward along the player's facing, a mob orbit, or a scenery view placed relative to
     * the player.
     */
    private static CameraTarget calculateTarget(class_1657 player, float partialTick, double motionTime) {
        class_243 playerBase = interpolatedPosition(player, partialTick);
        ShotKind effectiveKind = currentShot.kind();
        if (effectiveKind == ShotKind.MOB_OR_SCENERY && focusedMob == null) {
            effectiveKind = ShotKind.SCENERY;
        }

        if (effectiveKind == ShotKind.PLAYER) {
            float playerYaw = player.method_5705(partialTick);
            class_243 playerForward = horizontalDirection(playerYaw);
            class_243 focus = playerBase
                    .method_1019(playerForward.method_1021(currentShot.focusForward()))
                    .method_1031(0.0, currentShot.focusHeight(), 0.0);
            return new CameraTarget(focus, orbitPosition(playerBase, currentShot, partialTick, motionTime));
        }

        if (effectiveKind == ShotKind.MOB_OR_SCENERY && focusedMob != null) {
            class_243 mobBase = interpolatedPosition(focusedMob, partialTick);
            // The focus is raised to 55 percent of the mob's height but at least 0.65, so a mob
            // 0.9 tall gets 0.65 rather than 0.495.
            class_243 focus = mobBase.method_1031(0.0, Math.max(0.65, focusedMob.method_17682() * 0.55), 0.0);
            return new CameraTarget(focus, orbitPosition(mobBase, currentShot, partialTick, motionTime));
        }

        // Static scenery camera: fixed focus with a slow lateral drift.
        class_243 right = new class_243(sceneryDirection.field_1350, 0.0, -sceneryDirection.field_1352);
        // The shot sequence shifts the phase, so consecutive scenery shots drift differently; the
        // drift is at most 0.65 sideways.
        double drift = Math.sin(motionTime * 0.32 + currentShotSequence * 0.71) * 0.65;
        // The camera sits backOffset behind the player against the view direction, sideOffset
        // across and height up; shot 1 places it 2.2 back, 4.2 across and 3.1 up.
        class_243 position = playerBase
                .method_1020(sceneryDirection.method_1021(currentShot.backOffset() + drift * 0.15))
                .method_1019(right.method_1021(currentShot.sideOffset() + drift))
                .method_1031(0.0, currentShot.height() + Math.sin(motionTime * 0.25) * 0.10, 0.0);
        return new CameraTarget(sceneryFocus, position);
    }

    /**
     * The angle gets the same per-tick step as tickActiveCamera scaled by the partial tick, so the
     * orbit moves smoothly between ticks; angle 0 and radius 5.5 put the camera 5.5 along +x.
     */
    private static class_243 orbitPosition(class_243 center, Shot shot, float partialTick, double motionTime) {
        double orbitRadians = Math.toRadians(orbitAngleDegrees
                + shot.angularSpeedDegreesPerSecond() * ZaltaRelConfig.CAMERA_SPEED.get() * partialTick / 20.0);
        double subtleLift = Math.sin(motionTime * 0.42) * 0.12;
        return center.method_1031(
                Math.cos(orbitRadians) * shot.radius(),
                shot.height() + subtleLift,
                Math.sin(orbitRadians) * shot.radius());
    }

    private static class_1308 findMovingMob(class_1657 player) {
        double range = ZaltaRelConfig.MOB_FOCUS_RANGE.get();
        // The box is widened by the range sideways and by max(8, 0.6 * range) vertically; range 24
        // gives 14.4.
        class_238 searchBox = player.method_5829().method_1009(range, Math.max(8.0, range * 0.6), range);
        // Picks the candidate with the highest score, or null when none passes isMovingMob.
        return player.method_37908().method_8390(
                        class_1308.class,
                        searchBox,
                        mob -> isMovingMob(player, mob, range)
                ).stream()
                .max(Comparator.comparingDouble(mob -> movingMobScore(player, mob, range)))
                .orElse(null);
    }

    /**
     * Besides life, removal, the method_5767 check and exclusions, a mob must be within range and
     * have moved since last tick or have enough velocity.
     */
    private static boolean isMovingMob(class_1657 player, class_1308 mob, double range) {
        if (!mob.method_5805() || mob.method_31481() || mob.method_5767()) {
            return false;
        }
        if (mob.method_5858(player) > range * range) {
            return false;
        }
        if (!isAllowedMobType(mob)) {
            return false;
        }
        double frameMovement = class_3532.method_33723(mob.method_23317() - mob.field_6014)
                + class_3532.method_33723(mob.method_23318() - mob.field_6036)
                + class_3532.method_33723(mob.method_23321() - mob.field_5969);
        double velocity = mob.method_18798().method_1027();
        return Math.max(frameMovement, velocity) >= MIN_MOVING_MOB_DISTANCE_SQR;
    }

    /**
     * Movement is weighted by 600 while distance costs at most 1 at the range edge, so a mob
     * moving 0.1 per tick (0.01 squared, score 6) beats a still one close by.
     */
    private static double movingMobScore(class_1657 player, class_1308 mob, double range) {
        double movement = Math.max(
                class_3532.method_33723(mob.method_23317() - mob.field_6014)
                        + class_3532.method_33723(mob.method_23318() - mob.field_6036)
                        + class_3532.method_33723(mob.method_23321() - mob.field_5969),
                mob.method_18798().method_1027());
        return movement * 600.0 - mob.method_5858(player) / (range * range);
    }

    /**
     * Uses 1.35 times the search range and no movement test, so a chosen mob that stops or strays
     * a little stays framed; range 24 allows 32.4.
     */
    private static boolean isValidMobTarget(class_1657 player, class_1308 mob) {
        double range = ZaltaRelConfig.MOB_FOCUS_RANGE.get() * 1.35;
        return mob.method_5805()
                && !mob.method_31481()
                && mob.method_5858(player) <= range * range
                && isAllowedMobType(mob);
    }

    /**
     * class_1569 instances are rejected when EXCLUDE_HOSTILE_MOBS is on and class_1420 instances
     * when EXCLUDE_BATS is on.
     */
    private static boolean isAllowedMobType(class_1308 mob) {
        if (ZaltaRelConfig.EXCLUDE_HOSTILE_MOBS.get() && mob instanceof class_1569) {
            return false;
        }
        return !ZaltaRelConfig.EXCLUDE_BATS.get() || !(mob instanceof class_1420);
    }

    /**
     * Casts a ray tilted slightly upward from method_33571; a hit farther than 5 units (25
     * squared) becomes the focus, pulled back 0.45 and raised 0.6, while nearer hits or a miss use
     * the ray's end.
     */
    private static class_243 findSceneryFocus(class_1657 player, class_243 horizontalDirection, double distance) {
        class_243 start = player.method_33571();
        class_243 viewDirection = horizontalDirection.method_1031(0.0, 0.08, 0.0).method_1029();
        class_243 end = start.method_1019(viewDirection.method_1021(distance));
        class_239 hit = player.method_37908().method_17742(new class_3959(
                start, end, class_3959.class_3960.field_23142, class_3959.class_242.field_1348, player));

        if (hit.method_17783() != class_239.class_240.field_1333 && hit.method_17784().method_1025(start) > 25.0) {
            return hit.method_17784().method_1020(viewDirection.method_1021(0.45)).method_1031(0.0, 0.6, 0.0);
        }
        return end;
    }

    /**
     * Casts a ray from near the focus to the wanted position and, on a hit, backs off by
     * COLLISION_PADDING; a result nearer than 0.8 (0.64 squared) is replaced by a point 0.8 from
     * the focus.
     */
    private static class_243 keepCameraOutOfWalls(class_1657 player, class_243 focus, class_243 desiredPosition) {
        class_243 path = desiredPosition.method_1020(focus);
        // A zero-length path has no direction to test along.
        if (path.method_1027() < 1.0E-6) {
            return desiredPosition;
        }
        class_243 direction = path.method_1029();
        // Start the ray slightly away from the focus so a block right at the focus
        // point is not hit immediately.
        class_243 clipStart = focus.method_1019(direction.method_1021(Math.min(0.40, Math.sqrt(path.method_1027()) * 0.20)));
        class_239 hit = player.method_37908().method_17742(new class_3959(
                clipStart, desiredPosition, class_3959.class_3960.field_23142, class_3959.class_242.field_1348, player));
        if (hit.method_17783() == class_239.class_240.field_1333) {
            return desiredPosition;
        }
        class_243 safePosition = hit.method_17784()
                .method_1020(direction.method_1021(ZaltaRelConfig.COLLISION_PADDING.get()));
        if (safePosition.method_1025(focus) < 0.64) {
            return focus.method_1019(direction.method_1021(0.80));
        }
        return safePosition;
    }

    private static class_243 applyCameraCollision(class_1657 player, class_243 focus, class_243 desiredPosition) {
        // With wall clipping allowed the position is used unchanged.
        if (ZaltaRelConfig.ALLOW_WALL_CLIPPING.get()) {
            return desiredPosition;
        }
        return keepCameraOutOfWalls(player, focus, desiredPosition);
    }

    /**
     * Only a positive configured limit is applied, with the old limit saved; zero or less leaves
     * the frame limit alone.
     */
    private static void applyAmbientFramerateLimit(class_310 minecraft) {
        int configuredLimit = ZaltaRelConfig.AMBIENT_FPS_LIMIT.get();
        ambientFramerateLimitApplied = configuredLimit > 0;
        if (!ambientFramerateLimitApplied) {
            return;
        }

        previousFramerateLimit = minecraft.method_22683().method_16000();
        minecraft.method_22683().method_15999(configuredLimit);
        ZaltaRel.LOGGER.info("Ambient Camera limited FPS to {} (previous limit: {})",
                configuredLimit, previousFramerateLimit);
    }

    /**
     * The flag is cleared after restoring, so a second call does nothing.
     */
    private static void restoreFramerateLimit(class_310 minecraft) {
        if (!ambientFramerateLimitApplied) {
            return;
        }

        minecraft.method_22683().method_15999(previousFramerateLimit);
        ZaltaRel.LOGGER.info("Ambient Camera restored FPS limit to {}", previousFramerateLimit);
        ambientFramerateLimitApplied = false;
    }

    /**
     * Blends each axis from the previous-tick position to the current one by the partial tick.
     */
    private static class_243 interpolatedPosition(class_1297 entity, float partialTick) {
        return new class_243(
                class_3532.method_16436(partialTick, entity.field_6014, entity.method_23317()),
                class_3532.method_16436(partialTick, entity.field_6036, entity.method_23318()),
                class_3532.method_16436(partialTick, entity.field_5969, entity.method_23321()));
    }

    /**
     * Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0), the inverse of the yaw used in
     * rotationLookingAt.
     */
    private static class_243 horizontalDirection(double yawDegrees) {
        double radians = Math.toRadians(yawDegrees);
        return new class_243(-Math.sin(radians), 0.0, Math.cos(radians));
    }

    /**
     * Looking along (0, 0, 1) gives yaw 0 and pitch 0; rising 1 over 1 horizontally gives pitch
     * -45. The floor on horizontal distance keeps straight up or down at ±90.
     */
    private static Rotation rotationLookingAt(class_243 cameraPosition, class_243 focus) {
        class_243 lookDirection = focus.method_1020(cameraPosition);
        double horizontalDistance = Math.sqrt(
                lookDirection.field_1352 * lookDirection.field_1352 + lookDirection.field_1350 * lookDirection.field_1350);
        float yaw = (float) Math.toDegrees(Math.atan2(-lookDirection.field_1352, lookDirection.field_1350));
        float pitch = (float) -Math.toDegrees(Math.atan2(lookDirection.field_1351, Math.max(horizontalDistance, 1.0E-5)));
        return new Rotation(yaw, pitch);
    }

    /**
     * Shots last at least 80 ticks, so a configured 2.5 seconds (50 ticks) is raised to 4 seconds.
     */
    private static int getShotDurationTicks() {
        return Math.max(80, (int) Math.round(ZaltaRelConfig.SHOT_DURATION_SECONDS.get() * 20.0));
    }

    /**
     * At least 2 ticks, which also keeps getTransitionProgress from dividing by zero.
     */
    private static int getTransitionDurationTicks() {
        return Math.max(2, (int) Math.round(ZaltaRelConfig.TRANSITION_DURATION_SECONDS.get() * 20.0));
    }

    /**
     * Sends the translated message to the player only when status messages are on and a player
     * exists.
     */
    private static void showStatus(class_310 minecraft, String translationKey) {
        if (ZaltaRelConfig.SHOW_STATUS_MESSAGES.get() && minecraft.field_1724 != null) {
            minecraft.field_1724.method_7353(class_2561.method_43471(translationKey), true);
        }
    }

    private static float approachDegrees(float current, float target, float amount) {
        return current + class_3532.method_15393(target - current) * amount;
    }

    public record CameraPose(class_243 position, float yaw, float pitch) {
    }

    /**
     * focus is the point to look at; position is where the camera should go before collision and
     * smoothing.
     */
    private record CameraTarget(class_243 focus, class_243 position) {
    }

    private record Rotation(float yaw, float pitch) {
    }

    private enum ShotKind {
        PLAYER,
        SCENERY,
        MOB_OR_SCENERY
    }

    /**
     * OUT covers the old shot and IN reveals the new one; cross-dissolve and random wipes use only
     * IN.
     */
    private enum FadePhase {
        NONE,
        OUT,
        IN
    }

    /**
     * Each kind reads only some of these values, so unused ones are left at zero in SHOTS.
     */
    private record Shot(
            ShotKind kind,
            double radius,
            double height,
            double focusHeight,
            double focusForward,
            double angularSpeedDegreesPerSecond,
            double sideOffset,
            double backOffset) {
    }
}
