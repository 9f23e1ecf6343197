// Stand-in for the game itself: builds a small world, loads the mods through their entrypoints, and runs ticks and
// frames in the game's order, printing once a game second what the camera and the HUD pass did.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1420;
import net.minecraft.class_1569;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4184;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        class_310 minecraft = createGame();
        long window = minecraft.method_22683().method_4490();
        minecraft.mouseHandler.method_1600(window, 427.0, 240.0);
        int second = 0;
        // Idle (an hour of game time at most) until something takes the camera out of first person, then watch it.
        while (minecraft.field_1690.method_31044() == class_5498.field_26664 && second < 3_600) {
            runSecond(minecraft, ++second);
        }
        for (int watched = 0; watched < 45; watched++) {
            runSecond(minecraft, ++second);
        }
        System.out.println("The mouse moves in the game's window.");
        minecraft.mouseHandler.method_1600(window, 440.0, 250.0);
        runSecond(minecraft, ++second);
        editModSettings(minecraft);
    }

    /// Mod Menu's part, from the game menu: each mod's settings screen, edited as a user would, then Done.
    private static void editModSettings(class_310 minecraft) throws IOException {
        class_433 gameMenu = new class_433(true);
        for (ModMenuApi mod : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            minecraft.method_1507(mod.getModConfigScreenFactory().create(gameMenu));
            class_437 screen = minecraft.field_1755;
            List<String> drawn = frame(minecraft, 0.0F).drawn;
            System.out.println("Mod Menu opens " + screen.method_25440().getString() + ", which draws:");
            drawn.forEach(line -> System.out.println("    " + line));

            class_4185 hideHud = (class_4185) control(screen, drawn, "Hide HUD");
            hideHud.press();
            System.out.println("Pressed Hide HUD: " + hideHud.message.getString());
            class_342 idleSeconds = (class_342) control(screen, drawn, "Idle Seconds");
            for (String typed : List.of("abc", "45")) {
                idleSeconds.method_1852("");
                idleSeconds.insertText(typed);
                System.out.printf("Typed %s into Idle Seconds: text colour #%06X%n", typed, idleSeconds.textColor);
            }
            class_357 transition = (class_357) control(screen, drawn, "Transition");
            transition.slideTo(0.7);
            System.out.println("Slid Transition to 0.7: " + transition.message.getString());
            minecraft.mouseHandler.method_1598(minecraft.method_22683().method_4490(), 0.0, -1.0);
            System.out.println("Turned the wheel down; the first row is now "
                    + frame(minecraft, 0.0F).drawn.stream().filter(line -> line.startsWith("text '")).skip(1)
                    .findFirst().orElse("none"));
            screen.widgets.stream().filter(widget -> widget.message.getString().equals("Done"))
                    .forEach(done -> ((class_4185) done).press());
        }
        try (Stream<Path> files = Files.list(FabricLoader.getInstance().getConfigDir())) {
            for (Path file : files.toList()) {
                System.out.println("Done saved " + file.getFileName() + ":\n" + Files.readString(file).strip());
            }
        }
        class_437 open = minecraft.field_1755;
        System.out.println("Open screen: " + (open == null ? "none"
                : open.getClass().getSimpleName() + " \"" + open.method_25440().getString() + "\""));
    }

    /// The control on the row where the screen last drew the label `label`.
    private static class_339 control(class_437 screen, List<String> drawn, String label) {
        String line = drawn.stream().filter(text -> text.startsWith("text '" + label + "' at ")).findFirst().orElseThrow();
        int y = Integer.parseInt(line.substring(line.lastIndexOf(',') + 1, line.lastIndexOf(" #")));
        return screen.widgets.stream()
                .filter(widget -> widget.y <= y && y < widget.y + widget.height)
                .findFirst()
                .orElseThrow();
    }

    /// The client with an 854×480 window, a level with ground and a wall, the player standing still, and a walking
    /// passive mob, a walking hostile mob and a flying bat; then the mods' `client` entrypoints.
    public static class_310 createGame() {
        class_310 minecraft = new class_310(854, 480);
        class_638 level = new class_638();
        for (int x = -24; x < 24; x++) {
            for (int z = -24; z < 24; z++) {
                level.setBlock(x, -1, z);
            }
        }
        for (int z = -2; z < 3; z++) {
            for (int y = 0; y < 3; y++) {
                level.setBlock(4, y, z);
            }
        }
        class_746 player = new class_746(level);
        player.moveTo(0.5, 0.0, 0.5, 0.0F);
        class_1308 pig = new class_1308(level, "Pig", 0.9F, 0.9F);
        pig.moveTo(-7.0, 0.0, -5.0, 0.0F);
        class_1308 zombie = new Zombie(level);
        zombie.moveTo(-8.0, 0.0, 9.0, 90.0F);
        class_1420 bat = new class_1420(level);
        bat.moveTo(9.0, 4.0, -9.0, 180.0F);
        level.entities.addAll(List.of(player, pig, zombie, bat));
        minecraft.field_1687 = level;
        minecraft.field_1724 = player;
        // Only client entrypoints run; Fabric runs each mod's main entrypoints first.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        return minecraft;
    }

    /// One game tick: the mobs walk in circles, then END_CLIENT_TICK fires.
    public static void tick(class_310 minecraft) {
        for (class_1297 entity : minecraft.field_1687.entities) {
            if (entity instanceof class_1308) {
                entity.setYRot(entity.method_36454() + 3.0F);
                double yaw = Math.toRadians(entity.method_36454());
                entity.setDeltaMovement(new class_243(-Math.sin(yaw) * 0.1, 0.0, Math.cos(yaw) * 0.1));
            }
            entity.tick();
        }
        // Only END_CLIENT_TICK fires here; Fabric also fires START_CLIENT_TICK before the game's
        // tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
    }

    /// One frame: the camera for the player, then the HUD pass unless hidden with no screen open, then the screen.
    public static class_332 frame(class_310 minecraft, float partialTick) {
        boolean detached = minecraft.field_1690.method_31044() != class_5498.field_26664;
        minecraft.camera.method_19321(minecraft.field_1687, minecraft.field_1724, detached, false, partialTick);
        class_332 graphics = new class_332(minecraft.method_22683().width, minecraft.method_22683().height);
        if (!minecraft.field_1690.field_1842 || minecraft.field_1755 != null) {
            minecraft.gui.method_1753(graphics, partialTick);
        }
        if (minecraft.field_1755 != null) {
            // The screen gets mouse 0,0 whatever the handler holds; the game passes the cursor
            // position scaled to the GUI.
            minecraft.field_1755.method_25394(graphics, 0, 0, partialTick);
        }
        return graphics;
    }

    private static void runSecond(class_310 minecraft, int second) {
        class_332 graphics = null;
        for (int tick = 0; tick < 20; tick++) {
            tick(minecraft);
            // One frame per tick, always at partialTick 0; the game draws as many frames as it
            // can, with partialTick between 0 and 1.
            graphics = frame(minecraft, 0.0F);
        }
        class_4184 camera = minecraft.camera;
        List<String> drawn = graphics.drawn;
        String hud = drawn.size() <= 4 ? String.join("; ", drawn)
                : String.join("; ", drawn.subList(0, 3)) + "; … " + drawn.size() + " draws";
        System.out.printf(Locale.ROOT, "[%4ds] camera at %s yaw %.1f pitch %.1f | HUD: %s%n", second,
                camera.method_19326(), camera.method_19330(), camera.method_19329(), hud.isEmpty() ? "nothing" : hud);
    }

    private static final class Zombie extends class_1308 implements class_1569 {
        private Zombie(class_1937 level) {
            super(level, "Zombie", 0.6F, 1.95F);
        }
    }
}
