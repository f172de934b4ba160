package dev.lorbetra.catalog;

import java.util.Locale;

/**
 * Conversions between the three ways an axis of variation is spelled: the catalog API
 * ({@code 700italic}), the font CSS spec ({@code 1,700}), and the human label ({@code Bold Italic}).
 */
public final class Variants {

    private Variants() {
    }

    /** Turns a {@code fonts} key from the metadata feed into an API variant name. */
    public static String fromMetadataKey(String key) {
        // "700i" becomes "700italic", "400i" becomes "italic", and "400" becomes "regular".
        boolean italic = key.endsWith("i");
        String weight = italic ? key.substring(0, key.length() - 1) : key;
        if (weight.equals("400")) {
            return italic ? "italic" : "regular";
        }
        return italic ? weight + "italic" : weight;
    }

    public static boolean isItalic(String variant) {
        // Both "italic" and names like "700italic" count as italic.
        return variant.equals("italic") || variant.endsWith("italic");
    }

    /** Numeric weight of an API variant name, {@code regular} is 400. */
    public static int weight(String variant) {
        if (variant.equals("regular") || variant.equals("italic")) {
            return 400;
        }
        // "700italic" gives 700. Anything unparseable falls back to 400.
        String digits = variant.endsWith("italic") ? variant.substring(0, variant.length() - "italic".length()) : variant;
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 400;
        }
    }

    public static String label(String variant) {
        String name = switch (weight(variant)) {
            case 100 -> "Thin";
            case 200 -> "ExtraLight";
            case 300 -> "Light";
            case 400 -> "Regular";
            case 500 -> "Medium";
            case 600 -> "SemiBold";
            case 700 -> "Bold";
            case 800 -> "ExtraBold";
            case 900 -> "Black";
            // Weights outside the hundreds, for example 450, are labelled with the plain number.
            default -> String.valueOf(weight(variant));
        };
        return isItalic(variant) ? name + " Italic" : name;
    }

    /** Sort key that orders a family from its lightest to its heaviest cut. */
    public static int sortKey(String variant) {
        // Doubling the weight leaves room for the italic bit: "300" gives 600 and "300italic"
        // gives 601, both before "regular" at 800.
        return weight(variant) * 2 + (isItalic(variant) ? 1 : 0);
    }

    /** Lower-cases a category and turns spaces into dashes; a missing category becomes {@code other}. */
    public static String normalizeCategory(String category) {
        // "Sans Serif" becomes "sans-serif", and null becomes "other".
        return category == null ? "other" : category.toLowerCase(Locale.ROOT).replace(' ', '-');
    }
}
