/*
 * Checks the rules beneath the screens without starting a game: how slugs are formed, how variant
 * names convert, how manual oversample is clamped, and the fallback for a broken config file.
 */
package dev.lorbetra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.architectury.platform.Platform;
import dev.lorbetra.catalog.Variants;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.pack.FontQuality;
import dev.lorbetra.util.ModPaths;
import dev.lorbetra.util.Slugs;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The rules that ids, variants, sharpness and settings rest on. */
class RulesTest {

    @Test
    void slugsHoldOnlyLettersDigitsAndDashes() {
        assertEquals("open-sans", Slugs.of("Open Sans"));
        assertEquals("700italic", Slugs.of("700italic"));
        // Trace: lower-casing gives ' m+ plus 1p!'; the runs ' ', '+ ', ' ' and '!' each become
        // one dash, giving '-m-plus-1p-', and the dashes at both ends are dropped.
        assertEquals("m-plus-1p", Slugs.of(" M+ PLUS 1p!"));
    }

    @Test
    void variantsConvertBetweenTheFeedTheApiAndLabels() {
        // Feed keys are a weight plus an optional i; 400 maps to regular and 400i to italic.
        assertEquals("regular", Variants.fromMetadataKey("400"));
        assertEquals("italic", Variants.fromMetadataKey("400i"));
        assertEquals("700italic", Variants.fromMetadataKey("700i"));
        assertEquals("Bold Italic", Variants.label("700italic"));
        // A weight with no name keeps its number as its label, an unparseable variant counts as
        // weight 400, and a null category becomes other.
        assertEquals("450", Variants.label("450"));
        assertEquals(400, Variants.weight("bogus"));
        assertEquals("other", Variants.normalizeCategory(null));
    }

    @Test
    void aManualOversampleIsClampedToOneToEight() {
        FontConfig config = new FontConfig();
        config.oversampleAuto = false;
        // Only applies with automatic oversample off: 12 is cut to 8 and 0.5 is raised to 1.
        config.oversample = 12;
        assertEquals(8f, FontQuality.effectiveOversample(config));
        config.oversample = 0.5f;
        assertEquals(1f, FontQuality.effectiveOversample(config));
    }

    @Test
    void anUnreadableConfigFallsBackToTheDefaults() throws Exception {
        Path game = Files.createTempDirectory("game");
        // Points the config folder at an empty game folder, then writes truncated JSON there; the
        // size falls back to its default of 11.
        Platform.setGameFolder(game);
        Files.createDirectories(ModPaths.root());
        Files.writeString(ModPaths.config(), "{\"size\": ");
        assertEquals(11f, FontConfig.get().size);
    }
}
