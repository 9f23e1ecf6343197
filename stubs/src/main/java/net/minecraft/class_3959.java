// Stand-in for Minecraft 1.20.1's ClipContext (class_3959): the segment that a ray into the world follows.
package net.minecraft;

public class class_3959 {
    public final class_243 from;
    public final class_243 to;

    public class_3959(class_243 from, class_243 to, class_3960 block, class_242 fluid, class_1297 entity) {
        this.from = from;
        this.to = to;
    }

    public enum class_3960 {
        field_23142
    }

    public enum class_242 {
        field_1348
    }
}
