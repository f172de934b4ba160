package dev.lorbetra.gui;

import dev.lorbetra.LorbeTra;
import dev.lorbetra.catalog.FontFamily;
import dev.lorbetra.catalog.GoogleFontsCatalog;
import dev.lorbetra.pack.FontQuality;
import dev.lorbetra.util.Http;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Renders font previews from web-font subsets.
 *
 * <p>A subset containing only the requested text is downloaded, so each
 * preview stays small. HTTP happens off the render thread; texture upload
 * happens on it. Failures are remembered so they are not retried every
 * frame.</p>
 */
public final class FontPreviews {

    /** Glyph size relative to the image height. */
    private static final float FONT_SIZE_RATIO = 0.72f;
    /**
     * Bounds for the derived texture height: pixelHeightFor clamps to these, so a tiny draw still
     * rasterises at 16 px and a huge one stops at 256.
     */
    private static final int MIN_PIXEL_HEIGHT = 16;
    private static final int MAX_PIXEL_HEIGHT = 256;
    /** Subset previews are short; this cap just bounds a runaway texture. */
    private static final int MAX_TEXTURE_WIDTH = 2048;
    /**
     * Transparent margin on each side of the text, so it is added to the measured width twice.
     */
    private static final int PADDING = 3;
    /** Oldest uploads beyond this many are freed, bounding GPU memory. */
    private static final int MAX_CACHED = 250;

    /** A finished preview: the uploaded texture and its pixel size. */
    public record Preview(class_2960 texture, int width, int height) {}

    /**
     * Keyed by family|variant|text|pixelHeight. READY and ORDER change together under the ORDER
     * lock; the sets are concurrent because the worker and render threads both touch them.
     */
    private static final Map<String, Preview> READY = new ConcurrentHashMap<>();
    private static final Set<String> PENDING = ConcurrentHashMap.newKeySet();
    /**
     * Never cleared, so a key that failed once keeps returning null for the rest of the run
     * instead of downloading every frame.
     */
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();
    /**
     * READY keys in upload order, oldest first. ArrayDeque is not thread-safe, so it is only
     * touched inside synchronized (ORDER).
     */
    private static final Deque<String> ORDER = new ArrayDeque<>();

    private FontPreviews() {}

    /**
     * Pixel height for a preview drawn {@code guiHeight} scaled pixels tall:
     * the draw height times the GUI scale, clamped to the allowed range.
     */
    private static int pixelHeightFor(int guiHeight) {
        // Example: guiHeight 12 at scale 3 gives 36; at scale 30 it would be 360 and clamp to 256.
        int pixels = (int) Math.ceil(guiHeight * FontQuality.guiScale());
        return Math.max(MIN_PIXEL_HEIGHT, Math.min(MAX_PIXEL_HEIGHT, pixels));
    }

    /** Requests a preview drawn {@code guiHeight} scaled pixels tall. */
    public static Preview request(FontFamily family, int guiHeight) {
        return request(family, family.preferredVariant(), family.family(), guiHeight);
    }

    /**
     * Request a preview rendering {@code text} in one specific {@code variant}.
     * The pixel height is derived from {@code guiHeight} for a crisp draw;
     * cached per family, variant, text and height, so every weight and every
     * sample string gets its own texture.
     */
    public static Preview request(FontFamily family, String variant, String text, int guiHeight) {
        int pixelHeight = pixelHeightFor(guiHeight);
        // The height enters the key after clamping, so GUI scales that clamp to the same value
        // share one texture.
        String key = family.family() + "|" + variant + "|" + text + "|" + pixelHeight;
        Preview ready = READY.get(key);
        if (ready != null) return ready;
        // Null means not yet or never; callers keep asking each frame and draw once a Preview
        // comes back.
        if (FAILED.contains(key)) return null;
        // add is atomic: only the first caller for a key starts a download, and later ones get
        // null until it settles.
        if (!PENDING.add(key)) return null;

        Http.IO.execute(() -> {
            try {
                String url = GoogleFontsCatalog.resolveSubsetUrl(family, variant, text);
                byte[] data = Http.getBytes(url);
                // On success rasterise only schedules the upload, so the key stays in PENDING
                // until upload has put it in READY.
                rasterise(key, data, text, pixelHeight);
            } catch (Exception e) {
                LorbeTra.LOG.debug("No preview for {} ({})", family.family(), e.toString());
                // Any failure lands here, including a subset with no glyphs.
                FAILED.add(key);
                PENDING.remove(key);
            }
        });
        return null;
    }

    private static void rasterise(
            String key, byte[] ttf, String text, int pixelHeight) throws Exception {
        // Point size is 72% of the image height; 32 px gives 23.04, leaving room for ascenders and
        // descenders.
        Font awtFont = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(ttf))
                .deriveFont(pixelHeight * FONT_SIZE_RATIO);
        // A 1x1 image exists only to get FontMetrics before the real image size is known.
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D probeGraphics = probe.createGraphics();
        probeGraphics.setFont(awtFont);
        FontMetrics metrics = probeGraphics.getFontMetrics();
        int width = Math.min(MAX_TEXTURE_WIDTH,
                metrics.stringWidth(text) + PADDING * 2);
        // Centres the line box vertically: height 32, line height 28 and ascent 22 give a baseline
        // of 24.
        int baseline = (pixelHeight - metrics.getHeight()) / 2 + metrics.getAscent();
        probeGraphics.dispose();
        // A string width of zero leaves only the padding. This also catches empty text.
        if (width <= PADDING * 2) {
            // The subset loaded but contains none of our glyphs.
            throw new IllegalStateException("Subset produced no visible glyphs");
        }

        BufferedImage image = new BufferedImage(width, pixelHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setFont(awtFont);
        g.setColor(Color.WHITE);
        // White on a transparent image, so anti-aliased edges come out as partial alpha.
        g.drawString(text, PADDING, baseline);
        g.dispose();

        // Texture creation happens on the render thread, as the class comment requires; this
        // thread only builds the image.
        class_310.method_1551().execute(() -> upload(key, image));
    }

    private static void upload(String key, BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        class_1011 pixels = new class_1011(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                int a = (argb >>> 24) & 0xFF;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                // Red and blue swap places: 0xFF102030 from getRGB is stored as 0xFF302010.
                pixels.method_4305(x, y, (a << 24) | (b << 16) | (g << 8) | r);
            }
        }
        class_1043 texture = new class_1043(pixels);
        class_2960 id = class_310.method_1551().method_1531()
                .method_4617("i_want_a_better_font_preview", texture);
        texture.method_4527(true, false);
        // Held across put, addLast and eviction so two uploads cannot interleave on the deque.
        synchronized (ORDER) {
            READY.put(key, new Preview(id, width, height));
            ORDER.addLast(key);
            // Evicts oldest first and frees its texture. An evicted key is not in FAILED, so a
            // later request downloads it again.
            while (ORDER.size() > MAX_CACHED) {
                String evicted = ORDER.pollFirst();
                Preview old = READY.remove(evicted);
                if (old != null) {
                    class_310.method_1551().method_1531().method_4615(old.texture());
                }
            }
        }
        PENDING.remove(key);
    }
}
