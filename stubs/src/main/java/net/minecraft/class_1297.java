// Stand-in for Minecraft 1.20.1's Entity (class_1297): position and last tick's, yaw, motion, size, flags and a name.
package net.minecraft;

public class class_1297 {
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public boolean alive = true;
    public boolean removed;
    public boolean invisible;
    private final class_1937 level;
    private final String name;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private class_243 deltaMovement = class_243.field_1353;

    public class_1297(class_1937 level, String name, float width, float height) {
        this.level = level;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /// Places the entity without any movement since last tick.
    public void moveTo(double x, double y, double z, float yRot) {
        this.x = field_6014 = x;
        this.y = field_6036 = y;
        this.z = field_5969 = z;
        this.yRot = yRot;
    }

    /// Keeps this position as last tick's, then moves by the entity's motion.
    public void tick() {
        // Moves straight by the motion, through any block; in the game, collisions stop movement.
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        x += deltaMovement.field_1352;
        y += deltaMovement.field_1351;
        z += deltaMovement.field_1350;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float method_5705(float partialTick) {
        // Ignores partialTick and gives this tick's yaw; the game's Entity blends from last tick's
        // yaw by partialTick.
        return yRot;
    }

    public boolean method_5805() {
        return alive && !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_5767() {
        return invisible;
    }

    public double method_5858(class_1297 other) {
        return new class_243(x, y, z).method_1025(new class_243(other.x, other.y, other.z));
    }

    public class_243 method_18798() {
        return deltaMovement;
    }

    public void setDeltaMovement(class_243 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2.0, y, z - width / 2.0, x + width / 2.0, y + height, z + width / 2.0);
    }

    public class_1937 method_37908() {
        return level;
    }

    public float method_17682() {
        return height;
    }

    public class_243 method_33571() {
        return new class_243(x, y + height * 0.85, z);
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
