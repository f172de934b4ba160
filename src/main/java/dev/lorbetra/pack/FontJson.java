package dev.lorbetra.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.lorbetra.LorbeTra;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.install.InstalledFont;

import java.nio.charset.StandardCharsets;

/**
 * Builds Minecraft's font definition files. The installed ttf comes first with the configured
 * shift, size and oversample; the vanilla space, default and unifont providers follow as
 * per-character fallbacks for glyphs the TrueType face lacks or skips.
 */
public final class FontJson {

    private FontJson() {
    }

    /** The minecraft:default font. */
    public static byte[] defaultFont(InstalledFont font, FontConfig config, float oversample) {
        JsonArray providers = new JsonArray();
        // Providers are tried per character in list order. The ttf wins wherever it has a glyph,
        // and characters listed in skip fall through to the providers after it.
        providers.add(trueType(font, config, oversample));
        providers.add(reference("minecraft:include/space"));
        JsonObject bitmap = reference("minecraft:include/default");
        JsonObject filter = new JsonObject();
        // Only the default font's bitmap fallback carries this filter. The uniform font has no
        // bitmap fallback.
        filter.addProperty("uniform", false);
        bitmap.add("filter", filter);
        providers.add(bitmap);
        providers.add(reference("minecraft:include/unifont"));
        return wrap(providers);
    }

    /** The minecraft:uniform font: the custom face with space and unifont as fallbacks. */
    public static byte[] uniformFont(InstalledFont font, FontConfig config, float oversample) {
        JsonArray providers = new JsonArray();
        providers.add(trueType(font, config, oversample));
        providers.add(reference("minecraft:include/space"));
        providers.add(reference("minecraft:include/unifont"));
        return wrap(providers);
    }

    private static JsonObject trueType(InstalledFont font, FontConfig config, float oversample) {
        JsonObject provider = new JsonObject();
        provider.addProperty("type", "ttf");
        // Must match the resource GeneratedPack registers as i_want_a_better_font:font/<id>.ttf.
        // The "font/" folder is not part of this path.
        provider.addProperty("file", LorbeTra.MOD_ID + ":" + font.id() + ".ttf");
        // Shift is written as [x, y].
        JsonArray shift = new JsonArray(2);
        shift.add(config.shiftX);
        shift.add(config.shiftY);
        provider.add("shift", shift);
        provider.addProperty("size", config.size);
        provider.addProperty("oversample", oversample);
        // A null skip becomes "", so no characters are skipped.
        provider.addProperty("skip", config.skip == null ? "" : config.skip);
        return provider;
    }

    private static JsonObject reference(String id) {
        JsonObject provider = new JsonObject();
        provider.addProperty("type", "reference");
        provider.addProperty("id", id);
        return provider;
    }

    private static byte[] wrap(JsonArray providers) {
        JsonObject root = new JsonObject();
        root.add("providers", providers);
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * pack_format depends on the game version, so it is supplied by the caller rather than
     * hardcoded here.
     */
    public static byte[] packMeta(int packFormat, String description) {
        JsonObject pack = new JsonObject();
        // The caller's pack_format is written unchecked.
        pack.addProperty("pack_format", packFormat);
        pack.addProperty("description", description);
        JsonObject root = new JsonObject();
        root.add("pack", pack);
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }
}
