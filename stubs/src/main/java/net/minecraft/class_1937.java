// Stand-in for Minecraft 1.20.1's Level (class_1937): the entities and the solid unit cubes that the host places.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class class_1937 implements class_1922 {
    public final List<class_1297> entities = new ArrayList<>();
    public final List<class_238> blocks = new ArrayList<>();

    public void setBlock(int x, int y, int z) {
        blocks.add(new class_238(x, y, z, x + 1, y + 1, z + 1));
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.stream()
                .filter(type::isInstance)
                .map(type::cast)
                .filter(entity -> entity.method_5829().intersects(box) && predicate.test(entity))
                .toList();
    }

    @Override
    public class_3965 method_17742(class_3959 context) {
        // Only full unit cubes placed through setBlock stop the ray here, unlike Minecraft, where
        // block and fluid shapes from the context do.
        class_243 nearest = null;
        for (class_238 block : blocks) {
            Optional<class_243> hit = block.clip(context.from, context.to);
            if (hit.isPresent()
                    && (nearest == null || hit.get().method_1025(context.from) < nearest.method_1025(context.from))) {
                nearest = hit.get();
            }
        }
        return nearest == null ? new class_3965(true, context.to) : new class_3965(false, nearest);
    }
}
