// Stand-in for Minecraft 1.20.1's AbstractWidget (class_339): bounds, a caption and a tooltip.
package net.minecraft;

public abstract class class_339 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public class_2561 message;
    public class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Draws only the caption, with no background, hover state or tooltip, unlike Minecraft's
     * widgets.
     */
    public void render(class_332 graphics, class_327 font) {
        graphics.method_27534(font, message, x + width / 2, y + 6, 0xFFFFFF);
    }
}
