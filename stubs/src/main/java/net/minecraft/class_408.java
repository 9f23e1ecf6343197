// Stand-in for Minecraft 1.20.1's ChatScreen (class_408).
package net.minecraft;

public class class_408 extends class_437 {
    /**
     * Unlike Minecraft's ChatScreen, this takes no initial input text.
     */
    public class_408() {
        super(class_2561.method_43471("chat_screen.title"));
    }
}
