// Stand-in for Minecraft 1.20.1's Mob (class_1308).
package net.minecraft;

public class class_1308 extends class_1309 {
    public class_1308(class_1937 level, String name, float width, float height) {
        super(level, name, width, height);
    }
}
