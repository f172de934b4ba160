package dev.lorbetra.pack;

import dev.lorbetra.config.FontConfig;

import net.minecraft.class_310;

/**
 * Resolves the TrueType oversample that a font JSON should be built with.
 *
 * Oversample >= Minecraft's GUI scale rasterises the glyphs at a high enough resolution for the
 * downscaled GUI copy to look smooth, so the automatic setting is driven by the current scale.
 * Values are clamped to the range [1, 8].
 */
public final class FontQuality {

    /** Oversample is clamped below: values under one alias badly at small GUI sizes. */
    public static final float MIN_OVERSAMPLE = 1f;
    public static final float MAX_OVERSAMPLE = 8f;

    private FontQuality() {
    }

    /** The current GUI scale, or 1 when it is unknown or not positive. */
    public static double guiScale() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft == null || minecraft.method_22683() == null) {
            return 1.0;
        }
        double scale = minecraft.method_22683().method_4495();
        return scale <= 0 ? 1.0 : scale;
    }

    /** The oversample to build fonts with — the fixed value, or the current GUI scale when auto. */
    public static float effectiveOversample(FontConfig config) {
        // Auto mode rounds the GUI scale to the nearest integer, with a floor of 1. For example,
        // 2.5 gives 3 and 0.4 gives 1. The result is then clamped, so a scale of 10 gives 8.
        float value = config.oversampleAuto ? (float) Math.max(1, Math.round(guiScale())) : config.oversample;
        return clamp(value);
    }

    public static float clamp(float value) {
        // Examples: 0.5 gives 1 and 12 gives 8.
        return Math.max(MIN_OVERSAMPLE, Math.min(MAX_OVERSAMPLE, value));
    }

    // -- rebuild tracking -------------------------------------------------------------------
    // Records the oversample the current generated pack was built with, so a change in the
    // effective value can be detected and the pack rebuilt.

    private static volatile float builtOversample = -1f;

    /** Records the oversample the current generated pack was built with. */
    static void recordBuilt(float oversample) {
        // The field is volatile so a value recorded on one thread is seen by threads calling
        // needsRebuild.
        builtOversample = oversample;
    }

    /** The oversample the current generated pack was built with, or -1 if none has been built. */
    public static float builtOversample() {
        return builtOversample;
    }

    /** Whether the built pack no longer matches what the current settings produce. */
    public static boolean needsRebuild(FontConfig config) {
        // Always false before any pack has been built (-1). Both sides come from
        // effectiveOversample, so exact equality holds when the settings are unchanged.
        return builtOversample > 0 && effectiveOversample(config) != builtOversample;
    }
}
