package com.zaltarel.mixin;

import com.zaltarel.client.ZaltaRelClient;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Lets vanilla HUD rendering occur before the mod draws a full-screen cinematic overlay.
@Mixin(class_329.class)
public abstract class GuiMixin {
    /// While the HUD is suppressed, draws only the mod's overlay and skips vanilla rendering.
    @Inject(method = "method_1753", at = @At("HEAD"), cancellable = true)
    private void zaltaRel$renderWithoutVanillaHud(
            class_332 guiGraphics,
            float partialTick,
            CallbackInfo callbackInfo
    ) {
        if (!ZaltaRelClient.shouldSuppressHud()) {
            return;
        }
        ZaltaRelClient.onRenderGui(guiGraphics, partialTick);
        callbackInfo.cancel();
    }

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void zaltaRel$renderAfterVanillaHud(
            class_332 guiGraphics,
            float partialTick,
            CallbackInfo callbackInfo
    ) {
        ZaltaRelClient.onRenderGui(guiGraphics, partialTick);
    }
}
