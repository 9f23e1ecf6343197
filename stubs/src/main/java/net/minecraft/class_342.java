// Stand-in for Minecraft 1.20.1's EditBox (class_342): a value that tells its responder, and a text colour.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    public int textColor = 0xE0E0E0;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    /// Typing: the text goes in at the cursor, which stays at the end.
    public void insertText(String text) {
        method_1852(value + text);
    }

    public String getValue() {
        return value;
    }

    public void method_1863(Consumer<String> responder) {
        this.responder = responder;
    }

    public void method_1868(int color) {
        this.textColor = color;
    }

    @Override
    public void render(class_332 graphics, class_327 font) {
        graphics.method_27535(font, class_2561.method_43470(value), x + 4, y + 6, textColor);
    }
}
