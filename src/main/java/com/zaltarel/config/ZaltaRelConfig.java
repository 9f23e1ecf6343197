/*
 * Holds the ambient camera settings as static validated values, each pairing a default with a
 * predicate that rejects out-of-range input. load first resets every value to its default, then
 * either writes a fresh file when none exists or overlays each JSON key that parses and passes
 * validation; save writes the current values back under the same keys. All values are shared
 * static state, so readers see whatever the last load, set or reset left behind. A missing or
 * rejected entry keeps its default rather than failing the load.
 */
package com.zaltarel.config;

import com.zaltarel.ZaltaRel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;

/// Loads and persists user-tunable ambient camera preferences.
public final class ZaltaRelConfig {
    /**
     * These constants serve as both starting and reset values; ConfigValue stores its default
     * without testing it against the validator.
     */
    public static final boolean DEFAULT_ENABLED = true;
    public static final int DEFAULT_IDLE_SECONDS = 30;
    public static final boolean DEFAULT_HIDE_HUD = true;
    public static final boolean DEFAULT_SHOW_STATUS_MESSAGES = true;
    public static final double DEFAULT_SHOT_DURATION_SECONDS = 12.0;
    public static final boolean DEFAULT_HARD_CUTS = true;
    public static final int DEFAULT_TRANSITION_EFFECT = 1;
    public static final double DEFAULT_TRANSITION_DURATION_SECONDS = 1.0;
    public static final double DEFAULT_CAMERA_SPEED = 0.70;
    public static final double DEFAULT_TRACKING_SOFTNESS = 0.80;
    public static final double DEFAULT_SCENERY_FOCUS_DISTANCE = 32.0;
    public static final boolean DEFAULT_ENABLE_MOB_FOCUS = true;
    public static final double DEFAULT_MOB_FOCUS_RANGE = 32.0;
    public static final boolean DEFAULT_EXCLUDE_HOSTILE_MOBS = true;
    public static final boolean DEFAULT_EXCLUDE_BATS = true;
    public static final boolean DEFAULT_IDLE_WHILE_CHAT_OPEN = true;
    public static final boolean DEFAULT_IDLE_WHILE_CONTAINER_OPEN = true;
    public static final int DEFAULT_AMBIENT_FPS_LIMIT = 0;
    public static final boolean DEFAULT_ALLOW_WALL_CLIPPING = false;
    public static final double DEFAULT_COLLISION_PADDING = 0.25;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * FabricLoader is queried during class initialisation, so the file location is fixed from the
     * first use of this class.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("ambient_camera.json");

    /**
     * Boolean settings use an always-true validator, so any non-null boolean is accepted.
     */
    public static final ConfigValue<Boolean> ENABLED = value(DEFAULT_ENABLED, value -> true);
    /**
     * Bounds are inclusive: 5 and 3600 pass, while 4 or 3601 leave the current value unchanged.
     */
    public static final ConfigValue<Integer> IDLE_SECONDS = value(DEFAULT_IDLE_SECONDS, value -> value >= 5 && value <= 3_600);
    public static final ConfigValue<Boolean> HIDE_HUD = value(DEFAULT_HIDE_HUD, value -> true);
    public static final ConfigValue<Boolean> SHOW_STATUS_MESSAGES = value(DEFAULT_SHOW_STATUS_MESSAGES, value -> true);
    /**
     * inRange rejects anything outside the inclusive range and anything non-finite, so 150.0 or
     * NaN from the file leaves 12.0 in place.
     */
    public static final ConfigValue<Double> SHOT_DURATION_SECONDS =
            value(DEFAULT_SHOT_DURATION_SECONDS, value -> inRange(value, 4.0, 120.0));
    public static final ConfigValue<Boolean> HARD_CUTS = value(DEFAULT_HARD_CUTS, value -> true);
    public static final ConfigValue<Integer> TRANSITION_EFFECT =
            value(DEFAULT_TRANSITION_EFFECT, value -> value >= 0 && value <= 7);
    public static final ConfigValue<Double> TRANSITION_DURATION_SECONDS =
            value(DEFAULT_TRANSITION_DURATION_SECONDS, value -> inRange(value, 0.1, 3.0));
    public static final ConfigValue<Double> CAMERA_SPEED =
            value(DEFAULT_CAMERA_SPEED, value -> inRange(value, 0.0, 4.0));
    public static final ConfigValue<Double> TRACKING_SOFTNESS =
            value(DEFAULT_TRACKING_SOFTNESS, value -> inRange(value, 0.1, 8.0));
    public static final ConfigValue<Double> SCENERY_FOCUS_DISTANCE =
            value(DEFAULT_SCENERY_FOCUS_DISTANCE, value -> inRange(value, 8.0, 64.0));
    public static final ConfigValue<Boolean> ENABLE_MOB_FOCUS =
            value(DEFAULT_ENABLE_MOB_FOCUS, value -> true);
    public static final ConfigValue<Double> MOB_FOCUS_RANGE =
            value(DEFAULT_MOB_FOCUS_RANGE, value -> inRange(value, 6.0, 64.0));
    public static final ConfigValue<Boolean> EXCLUDE_HOSTILE_MOBS =
            value(DEFAULT_EXCLUDE_HOSTILE_MOBS, value -> true);
    public static final ConfigValue<Boolean> EXCLUDE_BATS =
            value(DEFAULT_EXCLUDE_BATS, value -> true);
    public static final ConfigValue<Boolean> IDLE_WHILE_CHAT_OPEN =
            value(DEFAULT_IDLE_WHILE_CHAT_OPEN, value -> true);
    public static final ConfigValue<Boolean> IDLE_WHILE_CONTAINER_OPEN =
            value(DEFAULT_IDLE_WHILE_CONTAINER_OPEN, value -> true);
    /**
     * Only these six discrete values pass; for example 45 is rejected and the current value is
     * kept.
     */
    public static final ConfigValue<Integer> AMBIENT_FPS_LIMIT =
            value(DEFAULT_AMBIENT_FPS_LIMIT, value -> value == 0 || value == 5 || value == 10 || value == 30 || value == 60 || value == 120);
    public static final ConfigValue<Boolean> ALLOW_WALL_CLIPPING =
            value(DEFAULT_ALLOW_WALL_CLIPPING, value -> true);
    public static final ConfigValue<Double> COLLISION_PADDING =
            value(DEFAULT_COLLISION_PADDING, value -> inRange(value, 0.05, 1.0));

    private ZaltaRelConfig() {
    }

    public static void load() {
        // Resetting first means that keys absent from the file or rejected by validation end at
        // their defaults, not at values left by an earlier load or set.
        resetToDefaults();
        // On first run this writes the defaults, so a file exists to edit.
        if (!Files.isRegularFile(CONFIG_PATH)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            // getAsJsonObject throws if the top level is not an object. A per-key conversion can
            // also throw, for example a non-numeric string under an integer key. In either case
            // the catch logs the error, keys applied before the failure keep their parsed values,
            // and later keys stay at their defaults.
            var root = JsonParser.parseReader(reader).getAsJsonObject();
            setBoolean(root, "enabled", ENABLED);
            setInteger(root, "idleSeconds", IDLE_SECONDS);
            setBoolean(root, "hideHud", HIDE_HUD);
            setBoolean(root, "showStatusMessages", SHOW_STATUS_MESSAGES);
            setDouble(root, "shotDurationSeconds", SHOT_DURATION_SECONDS);
            setBoolean(root, "hardCuts", HARD_CUTS);
            setInteger(root, "transitionEffect", TRANSITION_EFFECT);
            // Two JSON keys differ from their field names: fadeDurationSeconds feeds
            // TRANSITION_DURATION_SECONDS and transitionSeconds feeds TRACKING_SOFTNESS. save uses
            // the same keys, so renaming one side alone breaks the round trip.
            setDouble(root, "fadeDurationSeconds", TRANSITION_DURATION_SECONDS);
            setDouble(root, "cameraSpeed", CAMERA_SPEED);
            setDouble(root, "transitionSeconds", TRACKING_SOFTNESS);
            setDouble(root, "sceneryFocusDistance", SCENERY_FOCUS_DISTANCE);
            setBoolean(root, "enableMobFocus", ENABLE_MOB_FOCUS);
            setDouble(root, "mobFocusRange", MOB_FOCUS_RANGE);
            setBoolean(root, "excludeHostileMobs", EXCLUDE_HOSTILE_MOBS);
            setBoolean(root, "excludeBats", EXCLUDE_BATS);
            setBoolean(root, "idleWhileChatOpen", IDLE_WHILE_CHAT_OPEN);
            setBoolean(root, "idleWhileContainerOpen", IDLE_WHILE_CONTAINER_OPEN);
            setInteger(root, "ambientFpsLimit", AMBIENT_FPS_LIMIT);
            setBoolean(root, "allowWallClipping", ALLOW_WALL_CLIPPING);
            setDouble(root, "collisionPadding", COLLISION_PADDING);
        } catch (Exception exception) {
            ZaltaRel.LOGGER.error("Could not read Ambient Camera config; defaults will be used", exception);
        }
    }

    /**
     * Serialises the current in-memory values, whether they came from load, set or reset. An I/O
     * failure is only logged and never reaches the caller.
     */
    public static void save() {
        var root = new JsonObject();
        root.addProperty("enabled", ENABLED.get());
        root.addProperty("idleSeconds", IDLE_SECONDS.get());
        root.addProperty("hideHud", HIDE_HUD.get());
        root.addProperty("showStatusMessages", SHOW_STATUS_MESSAGES.get());
        root.addProperty("shotDurationSeconds", SHOT_DURATION_SECONDS.get());
        root.addProperty("hardCuts", HARD_CUTS.get());
        root.addProperty("transitionEffect", TRANSITION_EFFECT.get());
        root.addProperty("fadeDurationSeconds", TRANSITION_DURATION_SECONDS.get());
        root.addProperty("cameraSpeed", CAMERA_SPEED.get());
        root.addProperty("transitionSeconds", TRACKING_SOFTNESS.get());
        root.addProperty("sceneryFocusDistance", SCENERY_FOCUS_DISTANCE.get());
        root.addProperty("enableMobFocus", ENABLE_MOB_FOCUS.get());
        root.addProperty("mobFocusRange", MOB_FOCUS_RANGE.get());
        root.addProperty("excludeHostileMobs", EXCLUDE_HOSTILE_MOBS.get());
        root.addProperty("excludeBats", EXCLUDE_BATS.get());
        root.addProperty("idleWhileChatOpen", IDLE_WHILE_CHAT_OPEN.get());
        root.addProperty("idleWhileContainerOpen", IDLE_WHILE_CONTAINER_OPEN.get());
        root.addProperty("ambientFpsLimit", AMBIENT_FPS_LIMIT.get());
        root.addProperty("allowWallClipping", ALLOW_WALL_CLIPPING.get());
        root.addProperty("collisionPadding", COLLISION_PADDING.get());
        try {
            // createDirectories does nothing if the directory already exists; it lets the
            // first-run write succeed when the config directory is absent.
            Files.createDirectories(CONFIG_PATH.getParent());
            // writeString replaces any existing content, and the appended line separator ends the
            // file with a newline.
            Files.writeString(CONFIG_PATH, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            ZaltaRel.LOGGER.error("Could not save Ambient Camera config", exception);
        }
    }

    /**
     * Changes only memory; callers must call save to persist. A new setting must be added here, in
     * load and in save to stay consistent.
     */
    public static void resetToDefaults() {
        ENABLED.reset();
        IDLE_SECONDS.reset();
        HIDE_HUD.reset();
        SHOW_STATUS_MESSAGES.reset();
        SHOT_DURATION_SECONDS.reset();
        HARD_CUTS.reset();
        TRANSITION_EFFECT.reset();
        TRANSITION_DURATION_SECONDS.reset();
        CAMERA_SPEED.reset();
        TRACKING_SOFTNESS.reset();
        SCENERY_FOCUS_DISTANCE.reset();
        ENABLE_MOB_FOCUS.reset();
        MOB_FOCUS_RANGE.reset();
        EXCLUDE_HOSTILE_MOBS.reset();
        EXCLUDE_BATS.reset();
        IDLE_WHILE_CHAT_OPEN.reset();
        IDLE_WHILE_CONTAINER_OPEN.reset();
        AMBIENT_FPS_LIMIT.reset();
        ALLOW_WALL_CLIPPING.reset();
        COLLISION_PADDING.reset();
    }

    private static void setBoolean(
            JsonObject root,
            String key,
            ConfigValue<Boolean> target
    ) {
        // isJsonPrimitive filters out objects, arrays and JSON null. A string primitive still
        // reaches getAsBoolean, which Gson parses with Boolean.parseBoolean, so "yes" becomes
        // false.
        if (root.has(key) && root.get(key).isJsonPrimitive()) {
            target.set(root.get(key).getAsBoolean());
        }
    }

    private static void setInteger(
            JsonObject root,
            String key,
            ConfigValue<Integer> target
    ) {
        // A non-numeric string primitive makes getAsInt throw, which ends load at this key.
        if (root.has(key) && root.get(key).isJsonPrimitive()) {
            target.set(root.get(key).getAsInt());
        }
    }

    private static void setDouble(
            JsonObject root,
            String key,
            ConfigValue<Double> target
    ) {
        if (root.has(key) && root.get(key).isJsonPrimitive()) {
            target.set(root.get(key).getAsDouble());
        }
    }

    /**
     * Both bounds are inclusive, and non-finite values never pass.
     */
    private static boolean inRange(
            double value,
            double minimum,
            double maximum
    ) {
        return Double.isFinite(value) && value >= minimum && value <= maximum;
    }

    /**
     * A generic factory lets each field initialiser infer T from its default, boxing the primitive
     * constants.
     */
    private static <T> ConfigValue<T> value(T defaultValue, Predicate<T> validator) {
        return new ConfigValue<>(defaultValue, validator);
    }

    /// Small registry entry that keeps validation next to its default and current value.
    public static final class ConfigValue<T> {
        private final T defaultValue;
        private final Predicate<T> validator;
        /**
         * Starts at the default and changes only through set or reset.
         */
        private T value;

        private ConfigValue(T defaultValue, Predicate<T> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /**
         * Null or rejected candidates are dropped silently with no signal to the caller; for
         * example IDLE_SECONDS.set(2) leaves 30.
         */
        public void set(T candidate) {
            if (candidate != null && validator.test(candidate)) {
                value = candidate;
            }
        }

        /**
         * Private, so outside code can reset values only through resetToDefaults, which resets all
         * of them together.
         */
        private void reset() {
            value = defaultValue;
        }
    }
}
