// Stand-in for Minecraft 1.20.1's Camera (class_4184): at the entity's eyes, backed off 4 blocks when detached, turned
// the entity's way.
package net.minecraft;

public class class_4184 {
    private class_243 position = class_243.field_1353;
    private float yRot;
    private float xRot;

    public void method_19321(class_1922 level, class_1297 entity, boolean detached, boolean mirrored, float partialTick) {
        method_19325(entity.method_5705(partialTick), 0.0F);
        double yaw = Math.toRadians(yRot);
        class_243 forward = new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
        // Pitch stays 0 and walls never shorten the back-off, unlike the game's camera.
        double backOff = detached ? (mirrored ? -4.0 : 4.0) : 0.0;
        method_19322(entity.method_33571().method_1020(forward.method_1021(backOff)));
    }

    public class_243 method_19326() {
        return position;
    }

    public float method_19330() {
        return yRot;
    }

    public float method_19329() {
        return xRot;
    }

    protected void method_19322(class_243 position) {
        this.position = position;
    }

    protected void method_19325(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
