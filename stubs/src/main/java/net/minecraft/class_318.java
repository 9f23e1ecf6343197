// Stand-in for Minecraft 1.20.1's Screenshot (class_318).
package net.minecraft;

public final class class_318 {
    private class_318() {
    }

    /**
     * Gives a blank image of the target's size, unlike Minecraft, which copies the frame.
     */
    public static class_1011 method_1663(class_276 target) {
        return new class_1011(target.width, target.height);
    }
}
