/*
 * Works the settings screen by clicks and checks its labels, FontConfig and the saved config.json.
 * It then checks that a GUI scale change rebakes the applied font only after the change has held.
 * The GUI scale is set with the scale command, since the effective sharpness shown depends on it.
 */
package dev.lorbetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorbetra.catalog.GoogleFontsCatalog;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.gui.FontSettingsScreen;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.pack.FontApplier;
import dev.lorbetra.util.ModPaths;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_2960;

/** Jobs 12 and 13: the settings screen, and the rebake after a GUI scale change. */
class SettingsTest {

    private static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start();
    }

    @Test
    void slidersTogglesResetTheKeyAndSave() throws Exception {
        Path configFile = ModPaths.config();
        // Sets GUI scale 2 so the effective sharpness line reads 'at GUI scale 2'.
        game.run("scale 2");
        game.minecraft.method_1507(new FontSettingsScreen(null));
        // The Sharpness slider is inactive while automatic sharpness is on.
        assertTrue(game.shows("Size: 11.0") && game.show().contains("\"Sharpness: 4.0\" at 328,68 150x20 inactive"));
        assertTrue(game.show().contains("\"Effective sharpness 2 at GUI scale 2\" at 372,138"), "below Reset, at 116 to 136");
        // A click on the size slider sets the value at that position, here 18.0, and writes it
        // straight to FontConfig.
        game.run("click 403 50");
        assertTrue(game.shows("Size: 18.0"));
        assertEquals(18f, FontConfig.get().size);
        game.run("click 482 120");
        assertTrue(game.shows("Shift Y: 0.0"), "an unchanged value keeps its label");

        game.click("Automatic sharpness: ON");
        assertTrue(game.shows("Automatic sharpness: OFF"));
        game.click("Sharpness: 4.0");
        // Turning automatic sharpness off makes the slider active; one click raises it from 4.0 to
        // 4.5, shown as effective sharpness 5 at GUI scale 2.
        assertTrue(game.shows("Sharpness: 4.5") && game.shows("Effective sharpness 5 at GUI scale 2"));
        game.click("Apply to uniform: OFF");
        assertTrue(FontConfig.get().applyToUniform);

        game.click("Reset");
        assertTrue(game.shows("Size: 11.0") && game.shows("Automatic sharpness: ON") && game.shows("Apply to uniform: ON"));

        // Clicks the API key box; the key is typed with spaces around it and saved as my-key, so
        // the spaces are trimmed.
        game.run("click 400 166");
        game.run("type  my-key ");
        int reloads = game.minecraft.reloads();
        // Save writes config.json and triggers exactly one reload.
        game.click("Save");
        game.tick(1);
        assertEquals(reloads + 1, game.minecraft.reloads());
        assertTrue(Files.readString(configFile).contains("\"apiKey\": \"my-key\""));

        // Sets the size to 18 again after Reset; Done writes it to the file without Save.
        game.run("click 403 50");
        game.click("Done");
        assertTrue(Files.readString(configFile).contains("\"size\": 18.0"));
        assertEquals(null, game.minecraft.field_1755);
    }

    @Test
    void aGuiScaleChangeHeldForFortyTicksRebakesTheFontOnce() throws Exception {
        // A font is applied first, because the rebake can only be observed through the applied
        // font's generated default.json.
        FontApplier.apply(FontLibrary.install(GoogleFontsCatalog.load(false).join().get(0), "regular").join().id());
        game.tick(1);
        int reloads = game.minecraft.reloads();

        // Scale 4 held for 20 ticks and then undone: 60 more ticks bring no reload, so a change
        // reverted in time never counts.
        game.run("scale 4");
        game.tick(20);
        game.run("scale 2");
        game.tick(60);
        assertEquals(reloads, game.minecraft.reloads(), "a change undone in time");

        // Scale 3 held: still no reload after 40 ticks, one reload by 100, and the rebaked font
        // uses oversample 3.0, equal to the new scale.
        game.run("scale 3");
        game.tick(40);
        assertEquals(reloads, game.minecraft.reloads());
        game.tick(60);
        assertEquals(reloads + 1, game.minecraft.reloads());
        assertTrue(new String(game.minecraft.resource(class_2960.method_60656("font/default.json"))).contains("\"oversample\":3.0"));
    }
}
