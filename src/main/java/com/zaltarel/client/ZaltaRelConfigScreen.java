/*
 * Builds a scrollable settings screen over ZaltaRelConfig values. createRows runs once, in the
 * constructor, and stores one SettingRow per setting in display order. Each row holds a
 * WidgetFactory that builds a fresh toggle button, text box or DiscreteSlider from the value as it
 * stands when called. rebuildVisibleRows runs from method_25426, on scroll and after a reset. It
 * rebuilds only the rows in the window that starts at scrollOffset and records VisibleLabel
 * entries, which method_25394 draws. Widgets write into the config as soon as a valid value is
 * entered, and method_25419 then calls ZaltaRelConfig.save.
 */
package com.zaltarel.client;

import com.zaltarel.config.ZaltaRelConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoublePredicate;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntPredicate;
import java.util.function.IntSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;

public final class ZaltaRelConfigScreen extends class_437 {
    /**
     * Vertical spacing between rows; the visible row count is derived from it.
     */
    private static final int ROW_HEIGHT = 28;
    /**
     * Fixed width of every control column widget; the label column takes the rest of the content
     * width.
     */
    private static final int CONTROL_WIDTH = 190;
    /**
     * The ambientFpsLimit slider moves over these indices rather than over raw FPS numbers; a
     * value of 0 gets the ".same" caption instead of a number.
     */
    private static final int[] FPS_PRESETS = {0, 5, 10, 30, 60, 120};

    private final class_437 parent;
    /**
     * Filled once in the constructor and never changed, so a row's index is its fixed position in
     * the scrolling list.
     */
    private final List<SettingRow> rows = new ArrayList<>();
    /**
     * Cleared and refilled by each rebuildVisibleRows call, so it only ever matches the widgets
     * currently on screen.
     */
    private final List<VisibleLabel> visibleLabels = new ArrayList<>();
    /**
     * Index of the first visible row, kept between 0 and rows.size() - visibleRowCount by both the
     * scroll handler and rebuildVisibleRows.
     */
    private int scrollOffset;
    private int visibleRowCount;

    public ZaltaRelConfigScreen(class_437 parent) {
        super(class_2561.method_43469("ambient_camera.configuration.title", "Ambient Camera"));
        this.parent = parent;
        // Rows must exist before method_25426 runs, because rebuildVisibleRows reads rows.size()
        // to size and clamp the window.
        createRows();
    }

    @Override
    protected void method_25426() {
        rebuildVisibleRows();
    }

    private void createRows() {
        // The key picks only the label and tooltip translation keys; the value written is the
        // third argument, so fadeDurationSeconds edits TRANSITION_DURATION_SECONDS and
        // transitionSeconds edits TRACKING_SOFTNESS.
        addBoolean(rows, "enabled", ZaltaRelConfig.ENABLED);
        addInt(rows, "idleSeconds", ZaltaRelConfig.IDLE_SECONDS, ZaltaRelConfig.IDLE_SECONDS::get,
            value -> value >= 5 && value <= 3600);
        addBoolean(rows, "hideHud", ZaltaRelConfig.HIDE_HUD);
        addBoolean(rows, "showStatusMessages", ZaltaRelConfig.SHOW_STATUS_MESSAGES);

        addDouble(rows, "shotDurationSeconds", ZaltaRelConfig.SHOT_DURATION_SECONDS,
            ZaltaRelConfig.SHOT_DURATION_SECONDS::get,
            value -> value >= 4.0
                && value <= 120.0);
        addBoolean(rows, "hardCuts", ZaltaRelConfig.HARD_CUTS);
        // Eight effects, so the slider moves over indices 0 to 7, and each caption key ends in the
        // index, such as transitionEffect.3.
        addDiscreteSlider(
            rows,
            "transitionEffect",
            8,
            ZaltaRelConfig.TRANSITION_EFFECT::get,
            ZaltaRelConfig.TRANSITION_EFFECT::set,
            index -> class_2561.method_43471(
                "ambient_camera.configuration.transitionEffect." + index
            )
        );
        addDouble(rows, "fadeDurationSeconds", ZaltaRelConfig.TRANSITION_DURATION_SECONDS,
            ZaltaRelConfig.TRANSITION_DURATION_SECONDS::get,
            value -> value >= 0.1
                && value <= 3.0);
        addDouble(rows, "cameraSpeed", ZaltaRelConfig.CAMERA_SPEED,
            ZaltaRelConfig.CAMERA_SPEED::get,
            value -> value >= 0.0
                && value <= 4.0);
        addDouble(rows, "transitionSeconds", ZaltaRelConfig.TRACKING_SOFTNESS,
            ZaltaRelConfig.TRACKING_SOFTNESS::get,
            value -> value >= 0.1
                && value <= 8.0);

        addDouble(rows, "sceneryFocusDistance", ZaltaRelConfig.SCENERY_FOCUS_DISTANCE,
            ZaltaRelConfig.SCENERY_FOCUS_DISTANCE::get,
            value -> value >= 8.0
                && value <= 64.0);
        addBoolean(rows, "enableMobFocus", ZaltaRelConfig.ENABLE_MOB_FOCUS);
        addDouble(rows, "mobFocusRange", ZaltaRelConfig.MOB_FOCUS_RANGE,
            ZaltaRelConfig.MOB_FOCUS_RANGE::get,
            value -> value >= 6.0
                && value <= 64.0);
        addBoolean(rows, "excludeHostileMobs", ZaltaRelConfig.EXCLUDE_HOSTILE_MOBS);
        addBoolean(rows, "excludeBats", ZaltaRelConfig.EXCLUDE_BATS);

        addBoolean(rows, "idleWhileChatOpen", ZaltaRelConfig.IDLE_WHILE_CHAT_OPEN);
        addBoolean(rows, "idleWhileContainerOpen", ZaltaRelConfig.IDLE_WHILE_CONTAINER_OPEN);
        addDiscreteSlider(
            rows,
            "ambientFpsLimit",
            FPS_PRESETS.length,
            () -> fpsPresetIndex(ZaltaRelConfig.AMBIENT_FPS_LIMIT.get()),
            index -> ZaltaRelConfig.AMBIENT_FPS_LIMIT.set(FPS_PRESETS[index]),
            index -> FPS_PRESETS[index] == 0
                ? class_2561.method_43471("ambient_camera.configuration.ambientFpsLimit.same")
                : class_2561.method_43469("options.framerate", FPS_PRESETS[index])
        );
        addBoolean(rows, "allowWallClipping", ZaltaRelConfig.ALLOW_WALL_CLIPPING);
        addDouble(rows, "collisionPadding", ZaltaRelConfig.COLLISION_PADDING,
            ZaltaRelConfig.COLLISION_PADDING::get,
            value -> value >= 0.05
                && value <= 1.0);
    }

    private void addBoolean(List<SettingRow> rows, String key, ZaltaRelConfig.ConfigValue<Boolean> value) {
        rows.add(new SettingRow(key, (x, y, width) -> {
            // The caption is computed from the value when the factory runs, so a rebuild after a
            // reset or scroll always shows the current state.
            class_4185 button = class_4185.method_46430(booleanCaption(value.get()), clicked -> {
                // Toggles and writes immediately, then reads the value back for the caption, so
                // the label follows what the config value actually stored.
                value.set(!value.get());
                clicked.method_25355(booleanCaption(value.get()));
            }).method_46434(x, y, width, 20).method_46431();
            addTooltip(button, key);
            return button;
        }));
    }

    private void addInt(
        List<SettingRow> rows,
        String key,
        ZaltaRelConfig.ConfigValue<Integer> target,
        IntSupplier source,
        IntPredicate validator
    ) {
        rows.add(new SettingRow(key, (x, y, width) -> {
            class_342 editBox = new class_342(this.field_22793, x, y, width, 20, label(key));
            editBox.method_1880(12);
            editBox.method_1852(Integer.toString(source.getAsInt()));
            // Runs on every text change. Typing "30" into idleSeconds first sees "3", which fails
            // the 5 to 3600 check and stays colored 0xFF5555 without being stored; then "30"
            // passes and is set.
            editBox.method_1863(text -> {
                try {
                    int parsed = Integer.parseInt(text);
                    boolean valid = validator.test(parsed);
                    editBox.method_1868(valid ? 0xFFFFFF : 0xFF5555);
                    if (valid) {
                        target.set(parsed);
                    }
                } catch (NumberFormatException ignored) {
                    // Empty or non-numeric text lands here. It is only colored, so the config
                    // keeps its last valid value.
                    editBox.method_1868(0xFF5555);
                }
            });
            addTooltip(editBox, key);
            return editBox;
        }));
    }

    private void addDouble(
        List<SettingRow> rows,
        String key,
        ZaltaRelConfig.ConfigValue<Double> target,
        DoubleSupplier source,
        DoublePredicate validator
    ) {
        rows.add(new SettingRow(key, (x, y, width) -> {
            class_342 editBox = new class_342(this.field_22793, x, y, width, 20, label(key));
            editBox.method_1880(12);
            // Whole numbers are shown without a fraction, so a value of 12.0 appears as "12".
            editBox.method_1852(formatDouble(source.getAsDouble()));
            editBox.method_1863(text -> {
                try {
                    double parsed = Double.parseDouble(text);
                    // Double.parseDouble accepts "NaN" and "Infinity", and the isFinite check
                    // turns those away before the range check.
                    boolean valid = Double.isFinite(parsed) && validator.test(parsed);
                    editBox.method_1868(valid ? 0xFFFFFF : 0xFF5555);
                    if (valid) {
                        target.set(parsed);
                    }
                } catch (NumberFormatException ignored) {
                    editBox.method_1868(0xFF5555);
                }
            });
            addTooltip(editBox, key);
            return editBox;
        }));
    }

    private void addDiscreteSlider(
        List<SettingRow> rows,
        String key,
        int valueCount,
        IntSupplier source,
        IntConsumer target,
        IntFunction<class_2561> caption
    ) {
        rows.add(new SettingRow(key, (x, y, width) -> {
            // The starting index is read from source each time the factory runs, so a rebuilt
            // slider starts from the stored setting.
            DiscreteSlider slider = new DiscreteSlider(x, y, width, valueCount, source.getAsInt(), target, caption);
            addTooltip(slider, key);
            return slider;
        }));
    }

    private void rebuildVisibleRows() {
        // Every call re-creates all widgets, so the previous set and their labels are dropped
        // first to avoid duplicates.
        this.method_37067();
        visibleLabels.clear();

        int listTop = 40;
        int listBottom = this.field_22790 - 52;
        // With a height of 240, listBottom is 188 and (188 - 40) / 28 gives 5 rows. The minimum of
        // 1 keeps a very short window from showing none.
        visibleRowCount = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
        int maxOffset = Math.max(0, rows.size() - visibleRowCount);
        // Shrinks the offset after a resize, so with 20 rows and 5 visible the offset can be at
        // most 15.
        scrollOffset = Math.min(scrollOffset, maxOffset);

        // At a width of 640, contentWidth is 520, left is 60, labelWidth is 318 and controlX is
        // 390. At 400 they become 368, 16, 166 and 194.
        int contentWidth = Math.min(520, this.field_22789 - 32);
        int left = (this.field_22789 - contentWidth) / 2;
        int labelWidth = contentWidth - CONTROL_WIDTH - 12;
        int controlX = left + labelWidth + 12;
        for (int visibleIndex = 0; visibleIndex < visibleRowCount; visibleIndex++) {
            int rowIndex = scrollOffset + visibleIndex;
            // Stops early when the window reaches past the last row.
            if (rowIndex >= rows.size()) {
                break;
            }
            SettingRow row = rows.get(rowIndex);
            int rowY = listTop + visibleIndex * ROW_HEIGHT;

            visibleLabels.add(new VisibleLabel(row.key(), left, rowY + 6));
            // The factory builds a new widget each time, so scrolling re-reads every visible
            // setting from the config.
            this.method_37063(row.factory().create(controlX, rowY, CONTROL_WIDTH));
        }

        int buttonY = this.field_22790 - 28;
        this.method_37063(
            class_4185.method_46430(class_2561.method_43471("controls.reset"), button -> {
                // A rebuild is needed after the reset because the existing widgets still hold the
                // values from before it.
                ZaltaRelConfig.resetToDefaults();
                rebuildVisibleRows();
            }).method_46434(this.field_22789 / 2 - 154, buttonY, 150, 20).method_46431()
        );
        this.method_37063(
            class_4185.method_46430(class_5244.field_24334, button -> method_25419())
                .method_46434(this.field_22789 / 2 + 4, buttonY, 150, 20).method_46431()
        );
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        int maxOffset = Math.max(0, rows.size() - visibleRowCount);
        // A positive delta moves the window up one row and a negative delta moves it down. The
        // clamp keeps the offset between 0 and maxOffset.
        int newOffset = class_3532.method_15340(scrollOffset - (int) Math.signum(delta), 0, maxOffset);
        if (newOffset != scrollOffset) {
            scrollOffset = newOffset;
            rebuildVisibleRows();
            return true;
        }
        // When the offset is already at a limit, or delta is 0, the event goes to the superclass
        // instead.
        return super.method_25401(mouseX, mouseY, delta);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        method_25420(graphics);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 14, 0xFFFFFF);
        // Only labels recorded by the last rebuild are drawn, each at the left edge and 6 pixels
        // below its row's top.
        for (VisibleLabel visibleLabel : visibleLabels) {
            graphics.method_27535(
                this.field_22793,
                label(visibleLabel.key()),
                visibleLabel.x(),
                visibleLabel.y(),
                0xFFFFFF
            );
        }
        // The hint appears only when there are more rows than fit in the window.
        if (rows.size() > visibleRowCount) {
            graphics.method_27534(
                this.field_22793,
                class_2561.method_43471("ambient_camera.configuration.scroll_hint"),
                this.field_22789 / 2,
                this.field_22790 - 43,
                0xA0A0A0
            );
        }
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Saves before returning to parent. Values were already set while editing, so closing only
        // saves them.
        ZaltaRelConfig.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * Row labels, tooltips and the transitionEffect captions all share this key prefix.
     */
    private class_2561 label(String key) {
        return class_2561.method_43471("ambient_camera.configuration." + key);
    }

    private void addTooltip(class_339 widget, String key) {
        widget.method_47400(class_7919.method_47407(class_2561.method_43471("ambient_camera.configuration." + key + ".tooltip")));
    }

    /**
     * Maps the toggle state to one of two fixed class_5244 captions.
     */
    private static class_2561 booleanCaption(boolean value) {
        return value ? class_5244.field_24332 : class_5244.field_24333;
    }

    private static String formatDouble(double value) {
        if (value == Math.rint(value)) {
            return Integer.toString((int) value);
        }
        return Double.toString(value);
    }

    /**
     * Linear search over the six presets. For example, 60 gives 4, while 45 is not found and falls
     * back to 0.
     */
    private static int fpsPresetIndex(int value) {
        for (int index = 0; index < FPS_PRESETS.length; index++) {
            if (FPS_PRESETS[index] == value) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Invoked with the row's position and CONTROL_WIDTH each time the row becomes visible.
     */
    @FunctionalInterface
    private interface WidgetFactory {
        class_339 create(int x, int y, int width);
    }

    /**
     * Pairs a translation key with the factory that builds that row's control.
     */
    private record SettingRow(String key, WidgetFactory factory) {
    }

    /**
     * Stores a label's key and position; the text is looked up again each frame from the key.
     */
    private record VisibleLabel(String key, int x, int y) {
    }

    /**
     * Slider that snaps to valueCount evenly spaced steps and reports the chosen index, not a
     * fraction.
     */
    private static final class DiscreteSlider extends class_357 {
        private final int valueCount;
        private final IntConsumer target;
        private final IntFunction<class_2561> caption;

        private DiscreteSlider(
            int x,
            int y,
            int width,
            int valueCount,
            int initialIndex,
            IntConsumer target,
            IntFunction<class_2561> caption
        ) {
            // The initial position is the index turned into a fraction, so for 8 values index 4
            // becomes 4 / 7.
            super(x, y, width, 20, class_5244.field_39003, indexToSlider(initialIndex, valueCount));
            this.valueCount = valueCount;
            this.target = target;
            this.caption = caption;
            // Called once here so the caption matches the starting index before any movement.
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            // Recomputed from the rounded index, so the caption always names a step and not an
            // in-between position.
            method_25355(caption.apply(currentIndex()));
        }

        // Snaps the slider position to the nearest discrete step before applying it.
        @Override
        protected void method_25344() {
            int index = currentIndex();
            // Writes the snapped fraction back into field_22753 before passing the index on.
            this.field_22753 = indexToSlider(index, valueCount);
            target.accept(index);
        }

        private int currentIndex() {
            // Rounds to the nearest step. For 8 values a position of 0.5 gives round(3.5) = 4.
            return (int) Math.round(this.field_22753 * (valueCount - 1));
        }

        private static double indexToSlider(int index, int valueCount) {
            // With one value or none there is nothing to divide into, so the position is pinned at
            // 0.
            if (valueCount <= 1) {
                return 0.0;
            }
            // Out-of-range indices are clamped first, so the result always falls between 0 and 1.
            return class_3532.method_15340(index, 0, valueCount - 1) / (double) (valueCount - 1);
        }
    }
}
