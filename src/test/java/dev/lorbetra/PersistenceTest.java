/*
 * Checks what a second game process reads back from disk when it is launched in the same directory
 * but pointed at an address where no server listens: settings, the install index and the catalog
 * cache. The first game writes these files. Game.launch then feeds commands to the new process,
 * and its output is split on 'screen ' so that each show command's result can be checked in order.
 * A cache older than a day must not be used.
 */
package dev.lorbetra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorbetra.catalog.GoogleFontsCatalog;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.util.ModPaths;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 14 and the catalog's disk cache (job 4): what a restarted game reads back, with no server to reach. */
class PersistenceTest {

    private static final String KEY = "press key.i_want_a_better_font.open_browser";

    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start();
    }

    @Test
    void settingsTheIndexAndTheCatalogCacheAreReadBackAfterARestart() throws Exception {
        FontConfig.get().size = 14;
        FontConfig.get().save();
        FontLibrary.install(GoogleFontsCatalog.load(false).join().get(1), "regular").join();
        FontLibrary.install(GoogleFontsCatalog.load(false).join().get(1), "700").join();
        Path root = ModPaths.root();
        // Deleting an installed file leaves an index entry with no font behind it. The restarted
        // game then lists only Regular, and the 700 entry drops out of installed.json.
        Files.delete(root.resolve("fonts/dejavu-serif-700.ttf"));

        // no font server now: the catalog comes from the disk cache
        String output = Game.launch(game.directory, Game.deadServer(), KEY, "wait 3", "show",
                "click 480 97", "click 424 500", "wait 3", "show", "escape", "click 350 522", "show", "click 480 522", "show", "escape", "escape", "wait 0.2",
                "click 444 522", "wait 3", "show");
        // screens[0] is the output before the first show, so screens[1] to screens[5] match the
        // five show commands in order.
        String[] screens = output.split("screen ");
        assertTrue(screens[1].contains("\"4 fonts\""), output);
        // The second show comes after clicking Install on the detail screen, and with no server
        // the download fails.
        assertTrue(screens[2].contains("\"Download failed\""), "no server to download from: " + output);
        assertTrue(screens[3].contains("rows 1 | DejaVu Serif Regular\n"), output);
        assertFalse(Files.readString(root.resolve("installed.json")).contains("dejavu-serif-700"));
        // The size of 14 saved before the restart is read back by the settings screen.
        assertTrue(screens[4].contains("\"Size: 14.0\""), output);
        assertTrue(screens[5].contains("\"Could not load the font catalog\""), "Refresh goes past the cache: " + output);
    }

    @Test
    void aCatalogCacheOlderThanADayIsNotUsedAndTheErrorLineShows() throws Exception {
        // Loads once so that a catalog cache file exists to copy.
        GoogleFontsCatalog.load(false).join();
        // A fresh game folder whose config/i_want_a_better_font holds only the aged cache; the two
        // getParent calls lead back to that game folder.
        Path restarted = Files.createDirectories(Files.createTempDirectory("game").resolve("config/i_want_a_better_font"));
        // (24 * 60 + 1) minutes in milliseconds is 1441 * 60000 = 86460000, one day and one
        // minute, so the rewritten fetchedAt falls just past the one-day limit.
        long dayAndAMinute = (24 * 60 + 1) * 60 * 1000L;
        Files.writeString(restarted.resolve("catalog-cache.json"),
                Files.readString(ModPaths.catalogCache())
                        .replaceFirst("\"fetchedAt\":\\d+", "\"fetchedAt\":" + (System.currentTimeMillis() - dayAndAMinute)));
        String output = Game.launch(restarted.getParent().getParent(), Game.deadServer(), KEY, "wait 3", "show");
        assertTrue(output.contains("\"Could not load the font catalog\""), output);
    }
}
