// Stand-in for Minecraft 1.20.1's MutableComponent (class_5250): a component around its contents.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final Object contents;

    class_5250(Object contents) {
        this.contents = contents;
    }

    @Override
    public Object method_10851() {
        return contents;
    }

    @Override
    public String getString() {
        return contents instanceof class_2588 translatable ? translatable.resolve() : contents.toString();
    }

    /**
     * Minecraft's toString shows the structure, not the text.
     */
    @Override
    public String toString() {
        return getString();
    }
}
