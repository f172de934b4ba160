package dev.lorbetra.util;

import dev.architectury.platform.Platform;
import dev.lorbetra.LorbeTra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * All on-disk locations used by the mod, resolved under the Minecraft config directory.
 */
public final class ModPaths {

    private ModPaths() {
    }

    /** Root folder for this mod's data: {@code <config>/i_want_a_better_font}. */
    public static Path root() {
        // Resolved again on every call, so all paths follow the current config folder.
        return Platform.getConfigFolder().resolve(LorbeTra.MOD_ID);
    }

    public static Path config() {
        return root().resolve("config.json");
    }

    public static Path catalogCache() {
        return root().resolve("catalog-cache.json");
    }

    /** Folder holding the font files. */
    public static Path fontsDir() {
        return root().resolve("fonts");
    }

    /** Index of installed fonts. */
    public static Path installIndex() {
        return root().resolve("installed.json");
    }

    /**
     * This also creates root as the parent of fonts. Nothing fails if they already exist.
     */
    public static void ensureDirectories() throws IOException {
        Files.createDirectories(fontsDir());
    }
}
