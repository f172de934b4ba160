/*
 * Installs, applies and uninstalls variants through the detail screen and the installed-fonts
 * screen, and checks every step in three places: on screen, in the mod's files and in the game's
 * resources. Rows are picked by position with run("click x y"). Named buttons go through
 * Game.click, which also asserts that the button is active. Both tests share one Game.
 */
package dev.lorbetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorbetra.catalog.GoogleFontsCatalog;
import dev.lorbetra.gui.FontBrowserScreen;
import dev.lorbetra.gui.FontSettingsScreen;
import dev.lorbetra.gui.InstalledFontsScreen;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.pack.FontApplier;
import dev.lorbetra.util.ModPaths;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_2960;

/** Jobs 8, 9, 10 and 11: install, apply and uninstall from the detail screen and the installed fonts screen. */
class InstallTest {

    /**
     * Whatever the game's resources hold under this id names the applied font's file; the tests
     * expect null once no font is applied.
     */
    private static final class_2960 DEFAULT_FONT = class_2960.method_60656("font/default.json");
    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start();
    }

    private static Path fonts() {
        return ModPaths.fontsDir();
    }

    private static String file(String name) throws Exception {
        return Files.readString(ModPaths.root().resolve(name));
    }

    @Test
    void theDetailScreenInstallsAppliesAndUninstallsAVariant() throws Exception {
        game.minecraft.method_1507(new FontBrowserScreen(null));
        game.until(() -> game.shows("4 fonts"));
        // Opens the second row, the serif family, by its position.
        game.run("click 480 143");
        assertTrue(game.shows("DejaVu Serif"));
        game.click("Install");
        // Install turns inactive as soon as the download starts and stays inactive once the
        // variant is installed.
        assertTrue(game.shows("Downloading") && game.show().contains("\"Install\" at 370,490 108x20 inactive"));
        game.until(() -> game.shows("Installed"));
        assertTrue(Files.exists(fonts().resolve("dejavu-serif-regular.ttf")));
        // The index id is the family slug joined to the variant, here dejavu-serif plus regular.
        assertTrue(file("installed.json").contains("\"id\":\"dejavu-serif-regular\""));
        assertTrue(game.show().contains("\"Install\" at 370,490 108x20 inactive"));

        game.click("Apply");
        // One tick lets the applied font reach the game's resources before they are read.
        game.tick(1);
        assertTrue(game.show().contains("\"Active\" at 482,490 108x20 inactive"));
        assertTrue(file("config.json").contains("\"activeFontId\": \"dejavu-serif-regular\""));
        assertTrue(new String(game.minecraft.resource(DEFAULT_FONT)).contains("dejavu-serif-regular.ttf"));

        // Uninstalling the active font clears activeFontId and deletes the file at once, but
        // nothing is reloaded. The one reload comes when Done closes the browser, and only then
        // does default.json disappear from the resources.
        int reloads = game.minecraft.reloads();
        game.click("Uninstall");
        assertTrue(game.shows("Uninstalled") && game.show().contains("\"Apply\" at 482,490 108x20 inactive"));
        assertFalse(Files.exists(fonts().resolve("dejavu-serif-regular.ttf")));
        assertFalse(file("installed.json").contains("dejavu-serif-regular"));
        assertTrue(file("config.json").contains("\"activeFontId\": \"\""));
        game.click("Back");
        game.tick(2);
        assertEquals(reloads, game.minecraft.reloads(), "no reload before the browser is left");
        game.click("Done");
        game.tick(2);
        assertEquals(reloads + 1, game.minecraft.reloads());
        assertNull(game.minecraft.resource(DEFAULT_FONT));
    }

    @Test
    void theInstalledScreenListsAppliesResetsAndUninstalls() throws Exception {
        // Installs two variants of the third family directly. Rows are named by family and variant
        // label, and each row is drawn in its own font id.
        FontLibrary.install(GoogleFontsCatalog.load(false).join().get(2), "regular").join();
        FontLibrary.install(GoogleFontsCatalog.load(false).join().get(2), "700").join();
        game.minecraft.method_1507(new InstalledFontsScreen(null));
        String screen = game.show();
        assertTrue(screen.contains("rows 2 | DejaVu Sans Mono Regular | DejaVu Sans Mono Bold"), screen);
        assertTrue(screen.contains("\"DejaVu Sans Mono Regular\" at 335,45 in font i_want_a_better_font:dejavu-sans-mono-regular"));
        // No font is active and no row is selected, so Apply starts inactive.
        assertTrue(game.shows("Using the game's font") && screen.contains("\"Apply\" at 326,488 150x20 inactive"));

        // Selects the second row, Bold; y 56 is the first row and y 88 the second.
        game.run("click 480 88");
        game.click("Apply");
        game.tick(1);
        assertTrue(game.shows("Using DejaVu Sans Mono Bold") && game.shows("Active"));
        assertTrue(new String(game.minecraft.resource(DEFAULT_FONT)).contains("dejavu-sans-mono-700.ttf"));

        // Resets to the game's own font, which removes the default.json override.
        game.click("Use the game's font");
        game.tick(1);
        assertTrue(game.shows("Using the game's font"));
        assertNull(game.minecraft.resource(DEFAULT_FONT));

        // Selects the first row, Regular; uninstalling it deletes its file and leaves only Bold
        // listed.
        game.run("click 480 56");
        game.click("Uninstall");
        assertTrue(game.show().contains("rows 1 | DejaVu Sans Mono Bold\n"));
        assertFalse(Files.exists(fonts().resolve("dejavu-sans-mono-regular.ttf")));

        // The first Done leaves the settings screen and the second closes the installed screen,
        // leaving field_1755 null and no font active.
        game.click("Settings");
        assertInstanceOf(FontSettingsScreen.class, game.minecraft.field_1755);
        game.click("Done");
        game.click("Done");
        assertNull(game.minecraft.field_1755);
        assertNull(FontApplier.active());
    }
}
