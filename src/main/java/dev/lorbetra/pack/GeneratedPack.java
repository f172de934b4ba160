/*
 * Serves installed fonts as a resource pack held in memory. The constructor builds a pack.mcmeta
 * from the game's reported pack format. It then fills a map from resource id to a byte supplier: a
 * ttf and a font JSON for each installed font, plus overrides of the minecraft default font (and
 * uniform when configured) for the active font. The overridden methods answer lookups, listings,
 * namespace queries and metadata from that map and the stored mcmeta. The font list, active font
 * and oversample are fixed when an instance is built.
 */
package dev.lorbetra.pack;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lorbetra.LorbeTra;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.install.InstalledFont;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_155;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3270;
import net.minecraft.class_7367;
import net.minecraft.class_9224;

/**
 * A resource pack generated in memory from installed fonts: the ttf files, their font JSON and
 * a pack.mcmeta are all served from memory. The prefix-based listing makes the files enumerable
 * like those of any real pack.
 */
public final class GeneratedPack implements class_3262 {

    /**
     * Also used as the pack id by GeneratedPackSource.
     */
    public static final String PACK_ID = "i_want_a_better_font_generated";

    private final class_9224 location;
    /**
     * Suppliers run each time a resource is opened, so ttf bytes are read from disk and JSON is
     * rebuilt on every open, not at build time.
     */
    private final Map<class_2960, Supplier<byte[]>> resources = new LinkedHashMap<>();
    private final byte[] packMeta;

    public GeneratedPack(class_9224 location) {
        this.location = location;
        // The pack format comes from the running game for field_14188 resources, so the pack
        // matches the game version.
        this.packMeta = FontJson.packMeta(
                class_155.method_16673().method_48017(class_3264.field_14188),
                "Fonts installed through I-Want-A-Better-Font");
        build();
    }

    private void build() {
        FontConfig config = FontConfig.get();
        // One oversample value for every font in the pack.
        float oversample = FontQuality.effectiveOversample(config);
        // Lets FontQuality.needsRebuild compare later. For example, a pack built at 2 with auto
        // oversample on needs a rebuild once the GUI scale rounds to 3.
        FontQuality.recordBuilt(oversample);
        // Every installed font gets its ttf and its own font JSON; the active font also replaces
        // the default font.
        for (InstalledFont font : FontLibrary.all()) {
            // Placed under the mod namespace at font/<id>.ttf, the path that the ttf provider's
            // file value LorbeTra.MOD_ID:<id>.ttf names.
            resources.put(
                    class_2960.method_60655(LorbeTra.MOD_ID, "font/" + font.id() + ".ttf"),
                    () -> FontLibrary.read(font));
            // Each installed font also gets a font definition of its own under its id, whether or
            // not it is active.
            resources.put(
                    class_2960.method_60655(LorbeTra.MOD_ID, "font/" + font.id() + ".json"),
                    () -> FontJson.defaultFont(font, config, oversample));
        }

        String activeId = config.activeFontId();
        // An active id whose font is no longer installed gives null here, so the vanilla default
        // font is not overridden.
        InstalledFont active = activeId.isBlank() ? null : FontLibrary.get(activeId);
        if (active != null) {
            resources.put(class_2960.method_60656("font/default.json"),
                    () -> FontJson.defaultFont(active, config, oversample));
            if (config.applyToUniform) {
                resources.put(class_2960.method_60656("font/uniform.json"),
                        () -> FontJson.uniformFont(active, config, oversample));
            }
        }
    }

    @Override
    public class_7367<InputStream> method_14410(String... segments) {
        // Only pack.mcmeta is served from the pack root; every other root path reports absent.
        if (segments.length == 1 && segments[0].equals("pack.mcmeta")) {
            return () -> new ByteArrayInputStream(packMeta);
        }
        return null;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        // The pack holds only field_14188 resources, so other types find nothing.
        if (type != class_3264.field_14188) {
            return null;
        }
        Supplier<byte[]> supplier = resources.get(id);
        if (supplier == null) {
            return null;
        }
        // The supplier runs when the stream is opened, not now. A null from FontLibrary.read, such
        // as for a deleted ttf, surfaces as an IOException at that point.
        return () -> {
            byte[] data = supplier.get();
            if (data == null) {
                throw new IOException("Missing generated resource " + id);
            }
            return new ByteArrayInputStream(data);
        };
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String basePath, class_3262.class_7664 output) {
        if (type != class_3264.field_14188) {
            return;
        }
        resources.forEach((id, supplier) -> {
            // Matches on namespace and a plain string prefix of the path.
            if (id.method_12836().equals(namespace) && id.method_12832().startsWith(basePath)) {
                // Goes through method_14405 so listed entries open exactly as direct lookups do.
                class_7367<InputStream> source = method_14405(type, id);
                if (source != null) {
                    output.accept(id, source);
                }
            }
        });
    }

    @Override
    public Set<String> method_14406(class_3264 type) {
        if (type != class_3264.field_14188) {
            return Set.of();
        }
        Set<String> namespaces = new HashSet<>();
        // Namespaces come from the keys, e.g. the mod namespace plus minecraft when an active font
        // is set; with no installed fonts the set is empty.
        resources.keySet().forEach(id -> namespaces.add(id.method_12836()));
        return namespaces;
    }

    @Override
    public <T> T method_14407(class_3270<T> type) {
        // Reparses the stored pack.mcmeta bytes on every call; a section that is not present gives
        // null.
        JsonObject root = JsonParser.parseString(new String(packMeta, StandardCharsets.UTF_8)).getAsJsonObject();
        String key = type.method_14420();
        if (!root.has(key)) {
            return null;
        }
        return type.method_14421(root.getAsJsonObject(key));
    }

    @Override
    public class_9224 method_56926() {
        return location;
    }

    @Override
    public void close() {
        // Everything lives in memory.
    }
}
