/*
 * Drives a started game through player commands and clicks to check four things: the browser opens
 * from its key or the options button, search and the category and sort buttons filter and reorder
 * a list of four families, and rows show previews and open a family's detail. All tests share the
 * one Game made in start(), and no test order is set, so each test first puts the game into a
 * known state. Assertions read the text Game.show renders, so expected strings quote labels,
 * positions and row lists exactly as that text prints them.
 */
package dev.lorbetra;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorbetra.gui.FontBrowserScreen;
import dev.lorbetra.gui.FontDetailScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_429;

/** Jobs 2, 3, 5, 6 and 7: opening the browser, filtering and ordering, previews and a family's detail. */
class BrowserTest {

    /**
     * The launcher command that presses the mod's open-browser key mapping; PersistenceTest sends
     * the same text to a relaunched game.
     */
    private static final String KEY = "press key.i_want_a_better_font.open_browser";
    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start();
    }

    /**
     * Calling method_1507 with null first means the key press finds no screen, which the key
     * needs. The wait for the count text lets the catalog finish loading before any test reads the
     * list.
     */
    private static void openBrowser() throws Exception {
        game.minecraft.method_1507(null);
        game.run(KEY);
        game.until(() -> game.shows("4 fonts"));
    }

    @Test
    void theKeyOpensTheBrowserOnlyWhenNoScreenIsShowing() throws Exception {
        openBrowser();
        // With class_429 showing, the key press must leave it in place. The two ticks give a
        // browser opened by mistake time to appear before the check.
        game.run("options");
        game.run(KEY);
        game.tick(2);
        assertInstanceOf(class_429.class, game.minecraft.field_1755);
    }

    @Test
    void theOptionsButtonOpensTheBrowserAndDoneGoesBack() throws Exception {
        game.minecraft.method_1507(null);
        game.run("options");
        // Checks the button's place, its 20x20 size and its tooltip as rendered; the second
        // argument prints the whole screen if the check fails.
        assertTrue(game.show().contains("\"Aa\" at 934,6 20x20 tooltip \"Browse and apply Google Fonts\""), game.show());
        game.click("Aa");
        assertInstanceOf(FontBrowserScreen.class, game.minecraft.field_1755);
        game.click("Done");
        assertInstanceOf(class_429.class, game.minecraft.field_1755);
    }

    @Test
    void searchCategoryAndSortFilterAndOrderTheList() throws Exception {
        openBrowser();
        assertTrue(game.show().contains("rows 4 | DejaVu Sans | DejaVu Serif | DejaVu Sans Mono | DejaVu Sans Condensed"));
        // Search ignores case: MONO matches a single family.
        game.run("type MONO");
        assertTrue(game.shows("1 fonts") && game.show().contains("rows 1 | DejaVu Sans Mono\n"), game.show());
        game.run("type xyz");
        assertTrue(game.shows("No fonts match"));
        // Seven backspaces erase 'MONOxyz' (four plus three characters), so 'roh' is typed into an
        // empty box.
        for (int i = 0; i < 7; i++) {
            game.run("backspace");
        }
        game.run("type roh");
        assertTrue(game.shows("4 fonts"), "matches the designer");

        // Each click on the category button moves to the next category and relabels the button, so
        // every click targets the label the previous click left. The order runs All, Sans Serif,
        // Serif, Display, Handwriting, Monospace and then wraps back to All, where all four fonts
        // show again.
        game.click("All");
        assertTrue(game.shows("2 fonts") && game.show().contains("| DejaVu Sans | DejaVu Sans Condensed\n"));
        game.click("Sans Serif");
        assertTrue(game.show().contains("rows 1 | DejaVu Serif\n"));
        game.click("Serif");
        assertTrue(game.shows("Display") && game.shows("No fonts match"));
        game.click("Display");
        game.click("Handwriting");
        assertTrue(game.show().contains("rows 1 | DejaVu Sans Mono\n"));
        game.click("Monospace");
        assertTrue(game.shows("All") && game.shows("4 fonts"));

        // The sort button cycles its label from Popular to Trending to A-Z and back to Popular,
        // reordering the rows on each click.
        game.click("Popular");
        assertTrue(game.show().contains("| DejaVu Serif | DejaVu Sans Mono | DejaVu Sans | DejaVu Sans Condensed"));
        game.click("Trending");
        assertTrue(game.show().contains("| DejaVu Sans | DejaVu Sans Condensed | DejaVu Sans Mono | DejaVu Serif"));
        game.click("A-Z");
        assertTrue(game.shows("Popular"));
    }

    @Test
    void rowsShowTheirPreviewAndOpenTheFamilysDetail() throws Exception {
        openBrowser();
        // Previews are not ready on the first frame, so this waits until at least one row is drawn
        // from a dynamic preview texture.
        game.until(() -> game.show().contains("image minecraft:dynamic/i_want_a_better_font_preview_"));

        // Opens the first row by its screen position.
        game.run("click 480 97");
        assertInstanceOf(FontDetailScreen.class, game.minecraft.field_1755);
        assertTrue(game.shows("Sans Serif  ·  5 styles") && game.shows("by Štěpán Roh, Jim Lyles") && game.shows("Regular"));
        // Splitting on 'image ' gives four parts once three images show, so this waits for three
        // style previews on the detail screen.
        game.until(() -> game.show().split("image ").length == 4);
        game.click(">");
        // The next style's preview is not ready yet, so it is drawn in the default font with the
        // sample sentence and no image.
        assertTrue(game.shows("Regular Italic") && !game.show().contains("image ")
                && game.shows("The quick brown fox jumps over the lazy dog"), "the default font until the previews are ready");
        // The > button steps through the five styles and wraps from ExtraLight back to Regular; <
        // steps the other way.
        for (String label : new String[] {"Bold", "Bold Italic", "ExtraLight", "Regular"}) {
            game.click(">");
            assertTrue(game.shows(label), label);
        }
        game.click("<");
        assertTrue(game.shows("ExtraLight"));
        // The style label is a button as well; clicking ExtraLight moves on to Regular.
        game.click("ExtraLight");
        assertTrue(game.shows("Regular"));
        game.click("Back");
        assertInstanceOf(FontBrowserScreen.class, game.minecraft.field_1755);
    }
}
