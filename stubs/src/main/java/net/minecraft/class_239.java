// Stand-in for Minecraft 1.20.1's HitResult (class_239) and its Type (class_240).
package net.minecraft;

public abstract class class_239 {
    protected final class_243 location;

    protected class_239(class_243 location) {
        this.location = location;
    }

    public abstract class_240 method_17783();

    public class_243 method_17784() {
        return location;
    }

    public enum class_240 {
        field_1333,
        field_1332,
        field_1331
    }
}
