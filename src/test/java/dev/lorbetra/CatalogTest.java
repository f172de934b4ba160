/*
 * Loads the catalog from the metadata feed and from the API, installs variants and requests
 * previews, all against the local font server that Game starts. The API key in FontConfig picks
 * the source: an empty key reads the feed, the key the server expects reads the API, and a wrong
 * key falls back to the feed. The tests share one Game and the one FontConfig, so a test that
 * depends on the source sets the key itself.
 */
package dev.lorbetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorbetra.catalog.FontFamily;
import dev.lorbetra.catalog.GoogleFontsCatalog;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.gui.FontPreviews;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.util.ModPaths;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The catalog's two sources, installs and previews against the font stand-in (jobs 4, 6 and 8). */
class CatalogTest {

    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start();
    }

    @Test
    void theFeedGivesDesignersVariantsByWeightAndNormalizedCategories() {
        // An empty key makes the catalog come from the feed.
        FontConfig.get().apiKey = "";
        List<FontFamily> families = GoogleFontsCatalog.load(true).join();
        FontFamily sans = families.get(0);
        // Variants are ordered by weight, with the plain style before its italic at equal weight:
        // 200, then regular and italic (400), then 700 and 700italic.
        assertEquals(List.of("200", "regular", "italic", "700", "700italic"), sans.variants());
        assertEquals("sans-serif", sans.category());
        assertEquals(List.of("Štěpán Roh", "Jim Lyles"), sans.designers());
        // The feed carries no file URLs; only the API gives them.
        assertTrue(sans.files().isEmpty());
        assertEquals(List.of(3, 2), List.of(families.get(2).popularity(), families.get(2).trending()));
    }

    @Test
    void theApiAnswersTheRightKeyAndAWrongKeyFallsBackToTheFeed() throws Exception {
        // With the right key the API answers: the category is already lower case, there are no
        // designers, and each variant maps to a file URL on the local server.
        FontConfig.get().apiKey = Game.API_KEY;
        FontFamily mono = GoogleFontsCatalog.load(true).join().get(2);
        assertEquals("monospace", mono.category());
        assertTrue(mono.designers().isEmpty());
        assertEquals(Game.SERVER + "/files/DejaVuSansMono-Bold.ttf", mono.files().get("700"));
        // Files.mismatch returns -1 only when the two files are equal byte for byte, so the
        // installed file is exactly the font the server sent.
        assertEquals(-1, Files.mismatch(FontLibrary.install(mono, "700").join().file(),
                Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSansMono-Bold.ttf")));

        // A wrong key fails at the API, and the designers show that the feed answered instead.
        FontConfig.get().apiKey = "wrong";
        assertEquals(List.of("Štěpán Roh", "Jim Lyles"), GoogleFontsCatalog.load(true).join().get(2).designers());
    }

    @Test
    void aSecondVariantKeepsTheFirstAndAPreviewBecomesATexture() throws Exception {
        FontFamily serif = GoogleFontsCatalog.load(false).join().get(1);
        // Installing a second variant of the same family adds a second index entry rather than
        // replacing the first; each id is the family slug, a dash and the variant.
        FontLibrary.install(serif, "italic").join();
        FontLibrary.install(serif, "700italic").join();
        String index = Files.readString(ModPaths.installIndex());
        assertTrue(index.contains("\"dejavu-serif-italic\"") && index.contains("\"dejavu-serif-700italic\""), index);

        // request returns null while the preview is still being built; once it is ready, the same
        // call returns an object whose texture method_1531() holds.
        assertNull(FontPreviews.request(serif, 19));
        game.until(() -> FontPreviews.request(serif, 19) != null);
        assertTrue(game.minecraft.method_1531().has(FontPreviews.request(serif, 19).texture()));
    }
}
