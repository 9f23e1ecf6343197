// Stand-in for Minecraft 1.20.1's RenderTarget (class_276): only its size.
package net.minecraft;

public class class_276 {
    public final int width;
    public final int height;

    public class_276(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
