package dev.lorbetra.gui;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Shared visual language for the font screens: one panel recipe, one
 * divider recipe, one colour palette, reused by every screen.
 */
public final class Ui {

    // Text.
    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_DIM = 0xFF9A9A9A;
    public static final int TEXT_FAINT = 0xFF6E6E6E;
    public static final int ACCENT = 0xFF7ED957;        // active / selected markers
    // Panels: a clear near-black body with a one-pixel lit border.
    public static final int PANEL = 0x66101014;
    public static final int PANEL_BORDER = 0x22FFFFFF;
    public static final int ROW_ALT = 0x18000000;
    public static final int ROW_HOVER = 0x28FFFFFF;
    public static final int ROW_SELECTED = 0x38FFFFFF;
    public static final int CHIP = 0x33000000;
    // Screen backdrops.
    public static final int SCRIM = 0xB0101014;
    public static final int LIST_BACKDROP = 0x99000000;  // list areas

    private Ui() {}

    /** Screen backdrop: a flat translucent fill over the whole screen. */
    public static void scrim(class_332 graphics, int width, int height) {
        graphics.method_25294(0, 0, width, height, SCRIM);
    }

    /** A one-pixel horizontal divider. */
    public static void divider(class_332 graphics, int left, int right, int y) {
        // Fills a single pixel row from y to y+1 between left and right.
        graphics.method_25294(left, y, right, y + 1, PANEL_BORDER);
    }

    /** Clear panel with a one-pixel border. */
    public static void panel(class_332 graphics, int x, int y, int w, int h, int fill, int border) {
        // Fill first, then four one-pixel edges drawn over it.
        graphics.method_25294(x, y, x + w, y + h, fill);
        graphics.method_25294(x, y, x + w, y + 1, border);
        graphics.method_25294(x, y + h - 1, x + w, y + h, border);
        graphics.method_25294(x, y, x + 1, y + h, border);
        graphics.method_25294(x + w - 1, y, x + w, y + h, border);
    }

    public static void panel(class_332 graphics, int x, int y, int w, int h) {
        panel(graphics, x, y, w, h, PANEL, PANEL_BORDER);
    }

    /** Filled accent stripe marking the active item. */
    public static void accentBar(class_332 graphics, int x, int y, int h, int color) {
        // Two pixels wide, inset one pixel top and bottom so it stays inside the panel border.
        graphics.method_25294(x, y + 1, x + 2, y + h - 1, color);
    }

    /** Right-aligned status chip. */
    public static void chipRight(class_332 graphics, class_327 font, class_2561 text,
                                 int rightX, int centerY, int color) {
        int w = font.method_27525(text);
        // The text ends 6 px left of rightX. The chip adds 3 px on each side and spans 12 px
        // around centerY.
        int x = rightX - w - 6;
        int y = centerY - 6;
        graphics.method_25294(x - 3, y - 1, x + w + 3, y + 11, CHIP);
        graphics.method_51439(font, text, x, y + 1, color, false);
    }

    /**
     * A preview texture scaled to exactly {@code height} scaled pixels,
     * capped at {@code maxWidth}; returns the drawn width.
     */
    public static int preview(class_332 graphics, FontPreviews.Preview preview,
                              int x, int y, int height, int maxWidth) {
        int h = height;
        // Keeps the aspect ratio: 200x32 at height 16 gives width 100. max(1) prevents a zero
        // size.
        int w = Math.max(1, (preview.width() * h) / preview.height());
        // If too wide, the width is capped and the height recomputed. maxWidth 80 gives 80x12,
        // drawn 2 px lower to stay centred.
        if (w > maxWidth) {
            w = Math.max(1, maxWidth);
            h = Math.max(1, (preview.height() * w) / preview.width());
        }
        graphics.method_25293(preview.texture(), x, y + (height - h) / 2, w, h,
                0.0F, 0.0F, preview.width(), preview.height(), preview.width(), preview.height());
        return w;
    }

    /** Appends zero to three trailing dots, advancing every 0.4 s. */
    public static class_2561 loading(class_2561 base) {
        // 1.6 s cycle of 0, 1, 2, 3 dots.
        int dots = (int) ((System.currentTimeMillis() / 400) % 4);
        return class_2561.method_43473().method_10852(base)
                .method_27693(".".repeat(dots));
    }

    /** {@code sans-serif} to {@code Sans Serif}: hyphens become spaces and each word is capitalised. */
    public static String prettifyCategory(String category) {
        // Null or empty becomes Other.
        if (category == null || category.isEmpty()) return "Other";
        String pretty = category.replace('-', ' ');
        StringBuilder out = new StringBuilder(pretty.length());
        boolean capitaliseNext = true;
        for (char c : pretty.toCharArray()) {
            out.append(capitaliseNext ? Character.toUpperCase(c) : c);
            // Only a character after a space is capitalised; the rest keep their case, so SANS
            // stays SANS.
            capitaliseNext = c == ' ';
        }
        return out.toString();
    }
}
