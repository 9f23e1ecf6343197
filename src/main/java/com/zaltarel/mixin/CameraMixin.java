/*
 * Runs at the end of the camera setup method, asks ZaltaRelClient for a pose computed from the
 * camera, the followed entity and the partial tick, and, when one comes back, overwrites the
 * camera's position and then its yaw and pitch.
 */
package com.zaltarel.mixin;

import com.zaltarel.client.ZaltaRelClient;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Applies the automatic shot pose after vanilla has resolved Minecraft's camera state.
@Mixin(class_4184.class)
public abstract class CameraMixin {
    @Shadow
    protected abstract void method_19322(class_243 position);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void zaltaRel$applyCinematicPose(
            class_1922 level,
            class_1297 entity,
            boolean detached,
            boolean mirrored,
            float partialTick,
            CallbackInfo callbackInfo
    ) {
        class_4184 camera = (class_4184) (Object) this;
        ZaltaRelClient.CameraPose pose =
                ZaltaRelClient.calculateCameraPose(camera, entity, partialTick);
        // A null pose means no automatic shot applies this frame, so the position and rotation
        // vanilla just resolved stay as they are.
        if (pose == null) {
            return;
        }
        method_19322(pose.position());
        method_19325(pose.yaw(), pose.pitch());
    }
}
