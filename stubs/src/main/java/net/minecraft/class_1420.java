// Stand-in for Minecraft 1.20.1's Bat (class_1420).
package net.minecraft;

public class class_1420 extends class_1308 {
    public class_1420(class_1937 level) {
        super(level, "Bat", 0.5F, 0.9F);
    }
}
