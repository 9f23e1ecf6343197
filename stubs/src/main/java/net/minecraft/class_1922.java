// Stand-in for Minecraft 1.20.1's BlockGetter (class_1922).
package net.minecraft;

public interface class_1922 {
    class_3965 method_17742(class_3959 context);
}
