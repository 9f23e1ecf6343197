// Stand-in for Minecraft 1.20.1's PauseScreen (class_433): titled "menu.game" with its menu, "menu.paused" without.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433(boolean showPauseMenu) {
        super(class_2561.method_43471(showPauseMenu ? "menu.game" : "menu.paused"));
    }
}
