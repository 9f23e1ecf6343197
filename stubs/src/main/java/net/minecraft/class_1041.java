// Stand-in for Minecraft 1.20.1's Window (class_1041): a handle, a size, a framerate limit and an active flag.
package net.minecraft;

public class class_1041 {
    public final int width;
    public final int height;
    public boolean active = true;
    private final long handle;
    private int framerateLimit = 120;

    public class_1041(long handle, int width, int height) {
        this.handle = handle;
        this.width = width;
        this.height = height;
    }

    public int method_16000() {
        return framerateLimit;
    }

    public void method_15999(int framerateLimit) {
        this.framerateLimit = framerateLimit;
    }

    public long method_4490() {
        return handle;
    }
}
