// Stand-in for Minecraft 1.20.1's AbstractSliderButton (class_357): a value from 0 to 1.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    /// Dragging: moves the handle to a position from 0 to 1.
    public void slideTo(double value) {
        double previous = field_22753;
        field_22753 = class_3532.method_15350(value, 0.0, 1.0);
        if (previous != field_22753) {
            method_25344();
        }
        method_25346();
    }
}
