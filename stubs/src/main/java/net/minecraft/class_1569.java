// Stand-in for Minecraft 1.20.1's Enemy (class_1569): marks hostile mobs.
package net.minecraft;

public interface class_1569 {
}
