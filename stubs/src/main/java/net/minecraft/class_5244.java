// Stand-in for Minecraft 1.20.1's CommonComponents (class_5244).
package net.minecraft;

public final class class_5244 {
    public static final class_2561 field_24332 = class_2561.method_43471("options.on");
    public static final class_2561 field_24333 = class_2561.method_43471("options.off");
    public static final class_2561 field_24334 = class_2561.method_43471("gui.done");
    public static final class_2561 field_39003 = class_2561.method_43470("");

    private class_5244() {
    }
}
