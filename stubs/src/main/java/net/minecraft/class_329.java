// Stand-in for Minecraft 1.20.1's Gui, the in-game HUD (class_329): draws only the hotbar's backdrop.
package net.minecraft;

public class class_329 {
    public void method_1753(class_332 guiGraphics, float partialTick) {
        int centre = guiGraphics.method_51421() / 2;
        int bottom = guiGraphics.method_51443();
        guiGraphics.method_25294(centre - 91, bottom - 22, centre + 91, bottom, 0x80000000);
    }
}
