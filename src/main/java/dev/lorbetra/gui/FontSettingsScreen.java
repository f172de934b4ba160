/*
 * Builds an options screen that edits the shared FontConfig instance in place. Each slider, toggle
 * and the key box writes straight into its field through a callback, so changes exist in memory at
 * once. Nothing reaches disk until Save, which also calls FontApplier.reload, or until the screen
 * closes, which only saves. The auto-sharpness toggle and Reset both re-run widget setup, so the
 * manual oversample slider's enabled state is read again from config.oversampleAuto.
 */
package dev.lorbetra.gui;

import dev.lorbetra.config.FontConfig;
import dev.lorbetra.pack.FontApplier;
import dev.lorbetra.pack.FontQuality;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;

/** Sliders and toggles for the {@link FontConfig} options. */
public class FontSettingsScreen extends class_437 {

    private final class_437 parent;
    private class_342 apiKeyBox;

    public FontSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("i_want_a_better_font.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        FontConfig config = FontConfig.get();
        int half = 150;
        // Two 150-wide columns sit either side of the centre with a 4-pixel gutter: left spans
        // centre-152 to centre-2, right spans centre+2 to centre+152. Full-width widgets use
        // half*2+4 = 304 to cover both columns.
        int left = field_22789 / 2 - 152;
        int right = field_22789 / 2 + 2;
        // Rows start at y 44 and step by 24, giving 44, 68, 92 and Reset at 116. The extra 16
        // after Reset puts the key box at 156, leaving room for the readout at 138 and the key
        // label at 148.
        int row = 44;
        int gap = 24;

        method_37063(new FloatSlider(left, row, half, 20,
                "i_want_a_better_font.settings.size", 4f, 32f, config.size, v -> config.size = v));
        method_37063(class_5676.method_32613(config.oversampleAuto)
                .method_32617(right, row, half, 20,
                        class_2561.method_43471("i_want_a_better_font.settings.sharpness_auto"),
                        (button, value) -> {
                            config.oversampleAuto = value;
                            method_41843(); // enable or disable the manual slider
                        }));
        row += gap;

        FloatSlider oversample = new FloatSlider(left, row, half, 20,
                "i_want_a_better_font.settings.oversample", 1f, 8f, config.oversample,
                v -> config.oversample = v);
        // The slider is usable only when auto sharpness is off. Setup re-runs whenever the toggle
        // flips, so this line alone keeps the flag in step.
        oversample.field_22763 = !config.oversampleAuto;
        method_37063(oversample);
        method_37063(new FloatSlider(right, row, half, 20,
                "i_want_a_better_font.settings.shift_x", -4f, 4f, config.shiftX, v -> config.shiftX = v));
        row += gap;

        method_37063(new FloatSlider(left, row, half, 20,
                "i_want_a_better_font.settings.shift_y", -4f, 4f, config.shiftY, v -> config.shiftY = v));
        method_37063(class_5676.method_32613(config.applyToUniform)
                .method_32617(right, row, half, 20, class_2561.method_43471("i_want_a_better_font.settings.uniform"),
                        (button, value) -> config.applyToUniform = value));
        row += gap;

        method_37063(class_4185.method_46430(
                        class_2561.method_43471("i_want_a_better_font.settings.reset"),
                        button -> {
                            // Reset restores size, sharpness and both shifts only. applyToUniform
                            // and the API key keep their values, and nothing is saved here.
                            config.size = 11f;
                            config.oversampleAuto = true;
                            config.oversample = 4f;
                            config.shiftX = 0f;
                            config.shiftY = 0f;
                            // Rebuilds the widgets so the sliders show the reset values. Without
                            // it they would keep their old positions while config already holds
                            // the defaults.
                            method_41843();
                        })
                .method_46434(left, row, half * 2 + 4, 20)
                .method_46431());
        row += gap + 16;

        apiKeyBox = new class_342(field_22793, left, row, half * 2 + 4, 20,
                class_2561.method_43471("i_want_a_better_font.settings.api_key"));
        // Input is capped at 128 characters. A null stored key shows as an empty box, and each
        // edit is trimmed before it reaches config.apiKey, so a cleared box stores an empty string
        // rather than null.
        apiKeyBox.method_1880(128);
        apiKeyBox.method_1852(config.apiKey == null ? "" : config.apiKey);
        apiKeyBox.method_47404(class_2561.method_43471("i_want_a_better_font.settings.api_key_hint"));
        apiKeyBox.method_1863(value -> config.apiKey = value.trim());
        method_37063(apiKeyBox);

        method_37063(class_4185.method_46430(
                        class_2561.method_43471("i_want_a_better_font.settings.save"),
                        button -> {
                            // Save persists the edits and then reloads the applied font. Closing
                            // the screen only saves.
                            config.save();
                            FontApplier.reload();
                        })
                .method_46434(field_22789 / 2 - 154, field_22790 - 28, 150, 20)
                .method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
                .method_46434(field_22789 / 2 + 4, field_22790 - 28, 150, 20)
                .method_46431());
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the scrim over the default background, so the widgets drawn afterwards sit on top
        // of it.
        super.method_25420(graphics, mouseX, mouseY, partialTick);
        Ui.scrim(graphics, field_22789, field_22790);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // super draws the widgets first; the title, hint, readout and key label follow on top.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        FontConfig config = FontConfig.get();

        graphics.method_27534(field_22793, field_22785, field_22789 / 2, 12, Ui.TEXT);
        graphics.method_27534(field_22793,
                class_2561.method_43471("i_want_a_better_font.settings.hint"),
                field_22789 / 2, 24, Ui.TEXT_DIM);

        // Effective-sharpness readout.
        class_2561 effective = class_2561.method_43469("i_want_a_better_font.settings.effective",
                String.format(Locale.ROOT, "%.0f", FontQuality.effectiveOversample(config)),
                String.format(Locale.ROOT, "%.0f", FontQuality.guiScale()));
        // The values above use Locale.ROOT, so the output does not depend on the player's locale.
        // %.0f rounds to whole numbers. Drawn at 138, between Reset (116 to 136) and the key label.
        graphics.method_27534(field_22793, effective, field_22789 / 2, 138, Ui.TEXT_FAINT);

        graphics.method_51439(field_22793, class_2561.method_43471("i_want_a_better_font.settings.api_key"),
                field_22789 / 2 - 152, 148, 0xFFBFBFBF, false);
    }

    @Override
    public void method_25419() {
        FontConfig.get().save(); // saved on close as well, without pressing Save
        field_22787.method_1507(parent);
    }

    /** A slider that owns a float value, a label and a change callback. */
    private static class FloatSlider extends class_357 {
        private final String translationKey;
        private final float min, max;
        private final Consumer<Float> setter;

        FloatSlider(int x, int y, int w, int h, String translationKey,
                    float min, float max, float initial, Consumer<Float> setter) {
            // The base slider holds a 0..1 position, so the initial value is normalised first:
            // size 11 in 4..32 gives (11-4)/28 = 0.25. Each caller passes min below max.
            super(x, y, w, h, class_2561.method_43473(), (initial - min) / (max - min));
            this.translationKey = translationKey;
            this.min = min;
            this.max = max;
            this.setter = setter;
            // Sets the label from the initial value, since the message passed to super is empty.
            method_25346();
        }

        private float currentValue() {
            // Maps the 0..1 position back into the range: 0.25 of 4..32 gives 4 + 0.25*28 = 11.
            return min + (float) field_22753 * (max - min);
        }

        @Override
        protected void method_25346() {
            // Skipped while translationKey is unset, as it would be if this ran before the
            // constructor's assignments. The label shows one decimal under Locale.ROOT, for
            // example 11.0.
            if (translationKey == null) return;
            method_25355(class_2561.method_43469(translationKey,
                    String.format(Locale.ROOT, "%.1f", currentValue())));
        }

        @Override
        protected void method_25344() {
            // Pushes the mapped value into the config field on each change. The setter is guarded
            // the same way as the key.
            if (setter != null) setter.accept(currentValue());
        }
    }
}
