// Stand-in for Minecraft 1.20.1's NativeImage (class_1011): a size and whether it was closed, no pixels.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    public boolean closed;
    private final int width;
    private final int height;

    public class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    @Override
    public void close() {
        closed = true;
    }
}
