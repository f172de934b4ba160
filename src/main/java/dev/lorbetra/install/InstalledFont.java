package dev.lorbetra.install;

import dev.lorbetra.catalog.Variants;
import dev.lorbetra.util.ModPaths;
import dev.lorbetra.util.Slugs;

import java.nio.file.Path;

/**
 * A single downloaded variant: a real ttf on disk, registered with Minecraft through a generated
 * resource pack.
 */
public record InstalledFont(String id, String family, String variant, String fileName) {

    /**
     * Same id as FontLibrary.idOf. The file name is always the id plus ".ttf".
     */
    public static InstalledFont of(String family, String variant) {
        String id = Slugs.of(family) + "-" + Slugs.of(variant);
        return new InstalledFont(id, family, variant, id + ".ttf");
    }

    public Path file() {
        // Resolved against the fonts directory on every call, never cached.
        return ModPaths.fontsDir().resolve(fileName);
    }

    public String displayName() {
        return family + " " + Variants.label(variant);
    }
}
