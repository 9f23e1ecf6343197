// Stand-in for Minecraft 1.20.1's CameraType (class_5498).
package net.minecraft;

public enum class_5498 {
    field_26664,
    field_26665
}
