/*
 * Starts a game, checks that the mod registered its key mapping and added its generated pack
 * source, then applies an installed font with hand-set settings and compares the generated font
 * JSON exactly. A new process launched on the same directory shows the applied font coming back
 * from disk, and resetToVanilla then removes both font overrides.
 */
package dev.lorbetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.lorbetra.catalog.GoogleFontsCatalog;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.fabric.mixin.PackRepositoryAccessor;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.install.InstalledFont;
import dev.lorbetra.pack.FontApplier;
import dev.lorbetra.pack.GeneratedPackSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2960;

/** Job 1 and the generated pack (job 9): the mod's start, and an applied font as the game's font. */
class StartTest {

    /**
     * The ttf provider that the settings set below must produce: the file is the mod namespace
     * plus the slug and variant, shift is [shiftX, shiftY], and size, oversample and skip are
     * copied as set.
     */
    private static final String TTF = "{\"type\":\"ttf\",\"file\":\"i_want_a_better_font:dejavu-sans-700.ttf\","
            + "\"shift\":[1.0,-1.0],\"size\":9.0,\"oversample\":3.0,\"skip\":\"x\"}";
    private static final String SPACE = "{\"type\":\"reference\",\"id\":\"minecraft:include/space\"}";
    private static final String UNIFONT = "{\"type\":\"reference\",\"id\":\"minecraft:include/unifont\"}";

    @Test
    void anAppliedFontIsTheGamesFontAndComesBackAfterARestart() throws Exception {
        Game game = Game.start();
        assertNotNull(KeyMappingRegistry.find("key.i_want_a_better_font.open_browser"));
        assertTrue(((PackRepositoryAccessor) game.minecraft.method_1520()).iwabf$getSources()
                .contains(GeneratedPackSource.INSTANCE));

        InstalledFont font = FontLibrary.install(GoogleFontsCatalog.load(false).join().get(0), "700").join();
        FontConfig config = FontConfig.get();
        config.size = 9;
        config.shiftX = 1;
        config.shiftY = -1;
        config.oversampleAuto = false;
        config.oversample = 3;
        config.skip = "x";
        FontApplier.apply(font.id());
        game.tick(1);
        // default.json lists the ttf first, then space, then the game's own default fonts with the
        // uniform filter shown, then unifont.
        assertEquals("{\"providers\":[" + TTF + "," + SPACE + ",{\"type\":\"reference\",\"id\":\"minecraft:include/default\","
                + "\"filter\":{\"uniform\":false}}," + UNIFONT + "]}", resource(game, "minecraft:font/default.json"));
        // With applyToUniform off, no uniform.json is generated.
        assertNull(resource(game, "minecraft:font/uniform.json"));
        // The served font has exactly as many bytes as the installed file.
        assertEquals(Files.size(font.file()), game.minecraft.resource(id("i_want_a_better_font:font/dejavu-sans-700.ttf")).length);
        assertTrue(resource(game, "i_want_a_better_font:font/dejavu-sans-700.json").startsWith("{\"providers\":[" + TTF));

        // With applyToUniform on, reload regenerates the pack, and uniform.json gets the ttf,
        // space and unifont with no reference to the default fonts.
        config.applyToUniform = true;
        FontApplier.reload();
        game.tick(1);
        assertEquals("{\"providers\":[" + TTF + "," + SPACE + "," + UNIFONT + "]}", resource(game, "minecraft:font/uniform.json"));

        // A new process on the same folder, given only a resource command, prints the generated
        // default.json, so the applied font and its settings were read back from disk.
        String restarted = Game.launch(game.directory, Game.SERVER, "resource minecraft:font/default.json");
        assertTrue(restarted.contains(TTF), restarted);

        FontApplier.resetToVanilla();
        game.tick(1);
        assertNull(resource(game, "minecraft:font/default.json"));
        assertNull(resource(game, "minecraft:font/uniform.json"));
    }

    /**
     * Splits 'namespace:path' at the colon; any part after a second colon would be dropped.
     */
    private static class_2960 id(String id) {
        return class_2960.method_60655(id.split(":")[0], id.split(":")[1]);
    }

    private static String resource(Game game, String id) throws Exception {
        // Passes null through when the game has no such resource.
        byte[] data = game.minecraft.resource(id(id));
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
