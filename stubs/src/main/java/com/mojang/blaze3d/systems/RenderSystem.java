// Stand-in for Minecraft 1.20.1's RenderSystem: keeps only whether blending is on.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean blendEnabled;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blendEnabled = true;
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
        blendEnabled = false;
    }
}
