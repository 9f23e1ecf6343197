// Stand-in for Minecraft 1.20.1's BlockHitResult (class_3965): a block face that was hit, or a miss.
package net.minecraft;

public class class_3965 extends class_239 {
    private final boolean miss;

    public class_3965(boolean miss, class_243 location) {
        super(location);
        this.miss = miss;
    }

    @Override
    public class_240 method_17783() {
        return miss ? class_240.field_1333 : class_240.field_1332;
    }
}
