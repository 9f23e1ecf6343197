/*
 * Reports user activity to ZaltaRelClient from HEAD hooks on cursor movement, button presses and
 * scrolling, each first filtered by window handle. Buttons and scrolls count on every event, while
 * movement counts only when the cursor moved more than 0.001 on some axis since the last recorded
 * position.
 */
package com.zaltarel.mixin;

import com.zaltarel.client.ZaltaRelClient;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Detects physical mouse input before Minecraft applies the movement to camera rotation.
///
/// Only events from the game's own window count as activity.
@Mixin(class_312.class)
public abstract class MouseHandlerMixin {
    /**
     * Stays false until the first cursor event from the game window, so that event only sets a
     * baseline and never counts as activity.
     */
    @Unique
    private boolean zaltaRel$hasMousePosition;

    @Unique
    private double zaltaRel$lastMouseX;

    @Unique
    private double zaltaRel$lastMouseY;

    @Inject(method = "method_1600", at = @At("HEAD"))
    private void zaltaRel$noticeMouseMovement(
            long window,
            double mouseX,
            double mouseY,
            CallbackInfo callbackInfo
    ) {
        if (!zaltaRel$isMinecraftWindow(window)) {
            return;
        }
        // Example: last position (100.0, 50.0) and new (100.0005, 50.0) give deltas under 0.001,
        // so no activity is marked.
        if (
                zaltaRel$hasMousePosition
                        && (Math.abs(mouseX - zaltaRel$lastMouseX) > 1.0E-3
                        || Math.abs(mouseY - zaltaRel$lastMouseY) > 1.0E-3)
        ) {
            ZaltaRelClient.markActivity();
        }
        // Recorded on every game-window event, so the next comparison uses the latest position
        // even when this move did not count.
        zaltaRel$hasMousePosition = true;
        zaltaRel$lastMouseX = mouseX;
        zaltaRel$lastMouseY = mouseY;
    }

    @Inject(method = "method_1601", at = @At("HEAD"))
    private void zaltaRel$noticeMouseButton(
            long window,
            int button,
            int action,
            int modifiers,
            CallbackInfo callbackInfo
    ) {
        if (zaltaRel$isMinecraftWindow(window)) {
            ZaltaRelClient.markActivity();
        }
    }

    @Inject(method = "method_1598", at = @At("HEAD"))
    private void zaltaRel$noticeMouseScroll(
            long window,
            double horizontal,
            double vertical,
            CallbackInfo callbackInfo
    ) {
        if (zaltaRel$isMinecraftWindow(window)) {
            ZaltaRelClient.markActivity();
        }
    }

    @Unique
    private static boolean zaltaRel$isMinecraftWindow(long window) {
        return window == class_310.method_1551().method_22683().method_4490();
    }
}
