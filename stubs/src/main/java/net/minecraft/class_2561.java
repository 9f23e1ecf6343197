// Stand-in for Minecraft 1.20.1's Component (class_2561): a translatable or literal text.
package net.minecraft;

public interface class_2561 {
    Object method_10851();

    String getString();

    static class_2561 method_43471(String key) {
        return new class_5250(new class_2588(key));
    }

    static class_2561 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args));
    }

    static class_2561 method_43470(String text) {
        return new class_5250(text);
    }
}
