// Stand-in for Minecraft 1.20.1's Player (class_1657): prints and keeps the messages shown to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    public final List<String> messages = new ArrayList<>();

    public class_1657(class_1937 level, String name) {
        super(level, name, 0.6F, 1.8F);
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        messages.add(message.getString());
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
