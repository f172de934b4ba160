package dev.lorbetra.util;

import java.util.Locale;

/**
 * Slugs of family and variant names. They become file names and resource paths, so a slug holds
 * only a-z, 0-9 and '-'.
 */
public final class Slugs {

    private Slugs() {
    }

    /** "Open Sans" gives "open-sans"; "700italic" stays "700italic". */
    public static String of(String name) {
        // Every run of other characters becomes one dash, and none is left at either end.
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }
}
