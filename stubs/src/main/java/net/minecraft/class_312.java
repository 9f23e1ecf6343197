// Stand-in for Minecraft 1.20.1's MouseHandler (class_312): keeps the cursor position in the game's window and hands
// the wheel to the open screen.
package net.minecraft;

public class class_312 {
    private final class_310 minecraft;
    private double xpos;
    private double ypos;

    public class_312(class_310 minecraft) {
        this.minecraft = minecraft;
    }

    public void method_1600(long window, double x, double y) {
        if (window == minecraft.method_22683().method_4490()) {
            xpos = x;
            ypos = y;
        }
    }

    public void method_1601(long window, int button, int action, int modifiers) {
        // The stand-in clicks its widgets directly; a press does nothing more here.
    }

    public void method_1598(long window, double horizontal, double vertical) {
        if (window == minecraft.method_22683().method_4490() && minecraft.field_1755 != null) {
            minecraft.field_1755.method_25401(xpos, ypos, vertical);
        }
    }
}
