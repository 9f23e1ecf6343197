// Stand-in for Minecraft 1.20.1's Minecraft client (class_310): the singleton that holds the player, the level, the
// open screen, the options, the window, the textures and the main render target, and the camera, HUD and mouse
// handler that the host drives.
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_4184 camera = new class_4184();
    public final class_329 gui = new class_329();
    public final class_312 mouseHandler = new class_312(this);
    private final class_1041 window;
    private final class_1060 textureManager = new class_1060();
    private final class_276 mainRenderTarget;

    public class_310(int width, int height) {
        window = new class_1041(1L, width, height);
        mainRenderTarget = new class_276(width, height);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public boolean method_1569() {
        return window.active;
    }

    public class_276 method_1522() {
        return mainRenderTarget;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1041 method_22683() {
        return window;
    }

    /// Opens a screen at the window's size, or none.
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.width, window.height);
        }
    }
}
