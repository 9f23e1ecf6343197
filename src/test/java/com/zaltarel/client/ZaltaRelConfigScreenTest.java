/*
 * Checks the settings screen opened as Mod Menu would: the first modmenu entrypoint's factory
 * builds it over a game-menu parent. Controls are found by their tooltip translation key and
 * buttons by their caption. Row labels are read from the draw list of a rendered frame. Each
 * change is checked against the matching ZaltaRelConfig value, and the class starts from the
 * shared five-second idle setup.
 */
package com.zaltarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;
import com.zaltarel.GameTest;
import com.zaltarel.config.ZaltaRelConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/// The settings screen that Mod Menu opens through the mod's `modmenu` entrypoint.
class ZaltaRelConfigScreenTest extends GameTest {
    /**
     * A fixed parent instance lets the Done test check with assertSame that exactly this screen
     * comes back.
     */
    private final class_433 parent = new class_433(true);
    private class_437 screen;

    @BeforeEach
    void openThroughModMenu() {
        List<ModMenuApi> mods = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        // Only the first modmenu entrypoint is used. If several were registered, list order would
        // decide which screen opens.
        minecraft.method_1507(mods.get(0).getModConfigScreenFactory().create(parent));
        // Read back after method_1507 so the tests act on the screen the game holds.
        screen = minecraft.field_1755;
    }

    @Test
    void rowsThatFitAreShownAndTheWheelScrollsThem() {
        assertEquals("Ambient Camera Settings", screen.method_25440().getString());
        assertEquals(List.of("Enabled", "Mob Range"), firstAndLastLabel());
        // Thirteen visible rows plus two other widgets.
        assertEquals(13 + 2, screen.widgets.size());

        // A scroll of -1 moves the visible rows down. The second +1 shows that scrolling stops at
        // the top rather than going past it.
        minecraft.mouseHandler.method_1598(window(), 0.0, -1.0);
        assertEquals(List.of("Idle Seconds", "Skip Hostile Mobs"), firstAndLastLabel());
        minecraft.mouseHandler.method_1598(window(), 0.0, 1.0);
        minecraft.mouseHandler.method_1598(window(), 0.0, 1.0);
        assertEquals(List.of("Enabled", "Mob Range"), firstAndLastLabel());
    }

    @Test
    void onOffButtonFlipsItsSettingAndCaption() {
        class_4185 hideHud = (class_4185) control("hideHud");
        assertEquals("ON", hideHud.message.getString());

        // The default is ON, so one press must store false and redraw the caption as OFF.
        hideHud.press();

        assertEquals(false, ZaltaRelConfig.HIDE_HUD.get());
        assertEquals("OFF", hideHud.message.getString());
    }

    @Test
    void numberFieldTurnsRedOnBadInputAndStoresOnlyAGoodNumber() {
        class_342 idleSeconds = (class_342) control("idleSeconds");
        // "abc" does not parse, and "4" is a number the setting rejects. Both turn the text
        // 0xFF5555 and leave the setup's 5 in place.
        for (String bad : List.of("abc", "4")) {
            idleSeconds.method_1852(bad);
            assertEquals(0xFF5555, idleSeconds.textColor);
            assertEquals(5, ZaltaRelConfig.IDLE_SECONDS.get());
        }

        idleSeconds.method_1852("45");

        assertEquals(0xFFFFFF, idleSeconds.textColor);
        assertEquals(45, ZaltaRelConfig.IDLE_SECONDS.get());
    }

    @Test
    void sliderStoresTheIndexItSnapsTo() {
        class_357 transition = (class_357) control("transitionEffect");

        // 0.7 of the slider's travel snaps to index 5. The setting stores that index, not the
        // fraction, and the caption names it.
        transition.slideTo(0.7);

        assertEquals(5, ZaltaRelConfig.TRANSITION_EFFECT.get());
        assertEquals("Cross Dissolve", transition.message.getString());
    }

    @Test
    void resetPutsTheDefaultsBack() {
        ((class_4185) control("hideHud")).press();

        // After Reset, HIDE_HUD and IDLE_SECONDS must match their DEFAULT_ values, and the hideHud
        // control must read ON again.
        button("Reset").press();

        assertEquals(ZaltaRelConfig.DEFAULT_HIDE_HUD, ZaltaRelConfig.HIDE_HUD.get());
        assertEquals(ZaltaRelConfig.DEFAULT_IDLE_SECONDS, ZaltaRelConfig.IDLE_SECONDS.get());
        assertEquals("ON", control("hideHud").message.getString());
    }

    @Test
    void doneWritesTheFileAndReturnsToTheParentScreen() throws IOException {
        ((class_4185) control("hideHud")).press();

        // The check expects a space after the colon, as written in the file, and the game must
        // return to the given parent.
        button("Done").press();

        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("ambient_camera.json"));
        assertTrue(saved.contains("\"hideHud\": false"), saved);
        assertSame(parent, minecraft.field_1755);
    }

    private List<String> firstAndLastLabel() {
        // Row labels are text lines drawn at x 167. substring(6, …) drops the leading "text '" and
        // everything from "' at ", so "text 'Enabled' at 167,…" gives Enabled.
        List<String> labels = Main.frame(minecraft, 0.0F).drawn.stream()
                .filter(line -> line.startsWith("text '") && line.contains("' at 167,"))
                .map(line -> line.substring(6, line.indexOf("' at ")))
                .toList();
        // Every frame must show exactly 13 rows, so a layout with more or fewer fails here first.
        assertEquals(13, labels.size());
        return List.of(labels.get(0), labels.get(labels.size() - 1));
    }

    private class_339 control(String setting) {
        // Widgets with a null tooltip are skipped. orElseThrow fails the test if no widget carries
        // the key.
        String key = "ambient_camera.configuration." + setting + ".tooltip";
        return screen.widgets.stream()
                .filter(widget -> widget.tooltip != null
                        && ((class_2588) widget.tooltip.message.method_10851()).method_11022().equals(key))
                .findFirst()
                .orElseThrow();
    }

    private class_4185 button(String caption) {
        // Matches on the caption's resolved text and returns the first match, so a caption shared
        // by two widgets picks the earlier one.
        return (class_4185) screen.widgets.stream()
                .filter(widget -> widget.message.getString().equals(caption))
                .findFirst()
                .orElseThrow();
    }
}
