// Stand-in for Minecraft 1.20.1's Tooltip (class_7919).
package net.minecraft;

public class class_7919 {
    /**
     * Public here; Minecraft's Tooltip keeps its message private.
     */
    public final class_2561 message;

    private class_7919(class_2561 message) {
        this.message = message;
    }

    public static class_7919 method_47407(class_2561 message) {
        return new class_7919(message);
    }
}
