// Stand-in for Minecraft 1.20.1's TextureManager (class_1060): registers and releases textures.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    public final Map<class_2960, class_1043> textures = new HashMap<>();
    private int registered;

    public class_2960 method_4617(String name, class_1043 texture) {
        // One counter for all names here; the game counts per name.
        class_2960 location = new class_2960("minecraft", "dynamic/" + name + "_" + ++registered);
        textures.put(location, texture);
        return location;
    }

    public void method_4615(class_2960 location) {
        class_1043 texture = textures.remove(location);
        if (texture != null) {
            texture.close();
        }
    }
}
