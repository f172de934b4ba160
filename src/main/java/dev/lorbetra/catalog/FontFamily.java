package dev.lorbetra.catalog;

import dev.lorbetra.util.Slugs;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One family as served by the Google Fonts catalog.
 *
 * @param variants the variant tags the family ships, normalized to {@code "regular"},
 *                 {@code "700"}, {@code "italic"} and so on
 * @param files    direct {@code .ttf} URLs keyed by variant; empty when the catalog came from
 *                 the key-free endpoint
 * @param popularity popularity rank, lower is more popular
 * @param designers empty when the catalog came from the API
 */
public record FontFamily(
        String family,
        String category,
        List<String> variants,
        List<String> subsets,
        Map<String, String> files,
        int popularity,
        int trending,
        List<String> designers
) {

    /**
     * Derived from the family name on each call and never stored.
     */
    public String slug() {
        return Slugs.of(family);
    }

    public boolean hasVariant(String variant) {
        return variants.contains(variant);
    }

    /** Regular (or 400) if available, otherwise the first offered variant. */
    public String preferredVariant() {
        // Never returns null: a family with no variants still answers "regular".
        if (variants.contains("regular")) return "regular";
        if (variants.contains("400")) return "400";
        return variants.isEmpty() ? "regular" : variants.get(0);
    }

    /** Whether this family matches a search string, checked against the name and the designers. */
    public boolean matches(String query) {
        // Both sides are lower-cased with Locale.ROOT, so matching ignores the default locale. An
        // empty query matches every family.
        String needle = query.toLowerCase(Locale.ROOT);
        if (family.toLowerCase(Locale.ROOT).contains(needle)) return true;
        for (String designer : designers) {
            if (designer.toLowerCase(Locale.ROOT).contains(needle)) return true;
        }
        return false;
    }

    /** The designers joined by commas, or an empty string when none are known. */
    public String designerLine() {
        return designers.isEmpty() ? "" : String.join(", ", designers);
    }
}
