// Stand-in for Minecraft 1.20.1's Screen (class_437): a title, a size and its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public final List<class_339> widgets = new ArrayList<>();
    public int field_22789;
    public int field_22790;
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /// The client's call when the screen opens: sizes it and lets it add its widgets.
    public void init(class_310 minecraft, int width, int height) {
        field_22787 = minecraft;
        field_22793 = new class_327();
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        for (class_339 widget : widgets) {
            widget.render(graphics, field_22793);
        }
    }

    public boolean method_25401(double mouseX, double mouseY, double delta) {
        // Always false here; the game's screen passes the wheel to the child under the cursor.
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25420(class_332 graphics) {
        // Flat here; the game's is a gradient when a level is loaded.
        graphics.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void method_37067() {
        widgets.clear();
    }
}
