/*
 * Keeps a map from font id to installed font. The map is filled from the JSON install index on
 * first use and the whole index is written back after every change. Reads and changes run under
 * the class lock. install downloads and writes the ttf on the Http.IO executor without the lock,
 * then takes the lock only to add the entry and save. uninstall drops the entry and deletes the
 * file. If the active font was removed it also clears the config's active id, then saves.
 */
package dev.lorbetra.install;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lorbetra.LorbeTra;
import dev.lorbetra.catalog.FontFamily;
import dev.lorbetra.catalog.GoogleFontsCatalog;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.util.Http;
import dev.lorbetra.util.ModPaths;
import dev.lorbetra.util.Slugs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * The set of installed fonts, persisted to the install index. A font is always written to disk
 * before it appears here, so the index can never reference a file that failed to download.
 */
public final class FontLibrary {

    /**
     * Keyed by font id and guarded by the class lock. Insertion order is kept, so all() and the
     * saved index list fonts in load or install order; re-installing an existing id keeps its
     * original position.
     */
    private static final Map<String, InstalledFont> INSTALLED = new LinkedHashMap<>();
    /**
     * Set before the index is read, so a failed read is never retried and any entries parsed
     * before the failure stay in the map.
     */
    private static boolean loaded;

    private FontLibrary() {
    }

    /**
     * Returns an immutable snapshot, so callers can iterate it while another thread installs or
     * uninstalls.
     */
    public static synchronized Collection<InstalledFont> all() {
        ensureLoaded();
        return List.copyOf(INSTALLED.values());
    }

    /**
     * Null when no font has this id, which includes a blank id.
     */
    public static synchronized InstalledFont get(String id) {
        ensureLoaded();
        return INSTALLED.get(id);
    }

    public static synchronized boolean isInstalled(String family, String variant) {
        ensureLoaded();
        return INSTALLED.containsKey(idOf(family, variant));
    }

    /** True if any variant of the family is installed. */
    public static synchronized boolean hasAnyVariant(String family) {
        ensureLoaded();
        // Ids are the family slug, a hyphen, then the variant slug (see idOf), so a prefix test
        // over the keys finds any variant of the family.
        String prefix = Slugs.of(family) + "-";
        return INSTALLED.keySet().stream().anyMatch(id -> id.startsWith(prefix));
    }

    /**
     * Builds ids the same way as InstalledFont.of; isInstalled relies on the two agreeing.
     */
    public static String idOf(String family, String variant) {
        return Slugs.of(family) + "-" + Slugs.of(variant);
    }

    /** Downloads the variant's ttf, then records it. */
    public static CompletableFuture<InstalledFont> install(FontFamily family, String variant) {
        // The download and file write run on Http.IO outside the class lock, so slow network I/O
        // does not hold up readers.
        return CompletableFuture.supplyAsync(() -> {
            InstalledFont font = InstalledFont.of(family.family(), variant);
            try {
                ModPaths.ensureDirectories();
                String url = GoogleFontsCatalog.resolveTtfUrl(family, variant);
                byte[] data = Http.getBytes(url);
                // An empty body counts as a failure, so no zero-byte ttf is written or indexed.
                if (data.length == 0) {
                    throw new IOException("Empty download for " + font.displayName());
                }
                Files.write(font.file(), data);
            } catch (Exception e) {
                // Any failure here, including URL resolution, completes the future exceptionally
                // with this wrapper and leaves the map and index unchanged.
                throw new RuntimeException("Could not install " + font.displayName(), e);
            }
            // Uses the same lock as the synchronized methods, so the map and index change as one
            // step for them; an id already present has its entry replaced.
            synchronized (FontLibrary.class) {
                ensureLoaded();
                INSTALLED.put(font.id(), font);
                save();
            }
            LorbeTra.LOG.info("Installed font {}", font.displayName());
            return font;
        }, Http.IO);
    }

    /**
     * An unknown id returns without touching the config or the index.
     */
    public static synchronized void uninstall(String id) {
        ensureLoaded();
        InstalledFont font = INSTALLED.remove(id);
        if (font == null) {
            return;
        }
        try {
            Files.deleteIfExists(font.file());
        } catch (IOException e) {
            // The entry is dropped from the index even if its file could not be deleted.
            LorbeTra.LOG.warn("Could not delete {}", font.file(), e);
        }
        FontConfig config = FontConfig.get();
        // A removed active font leaves a blank active id, which FontApplier treats as Minecraft's
        // default; no resource reload is requested here.
        if (id.equals(config.activeFontId())) {
            config.activeFontId = "";
            config.save();
        }
        save();
    }

    /**
     * Returns null instead of throwing; GeneratedPack turns that null into an IOException when the
     * resource is opened.
     */
    public static byte[] read(InstalledFont font) {
        try {
            return Files.readAllBytes(font.file());
        } catch (IOException e) {
            LorbeTra.LOG.error("Could not read {}", font.file(), e);
            return null;
        }
    }

    /**
     * Callers hold the class lock, so only one thread at a time checks and sets the loaded flag.
     */
    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        Path path = ModPaths.installIndex();
        // A missing index means an empty library, as on a first run.
        if (!Files.exists(path)) {
            return;
        }
        try {
            // A malformed file or entry throws and is caught below; entries parsed before it
            // remain loaded.
            JsonArray array = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8))
                    .getAsJsonArray();
            List<InstalledFont> orphaned = new ArrayList<>();
            for (JsonElement element : array) {
                JsonObject object = element.getAsJsonObject();
                InstalledFont font = new InstalledFont(
                        object.get("id").getAsString(),
                        object.get("family").getAsString(),
                        object.get("variant").getAsString(),
                        object.get("fileName").getAsString());
                // Entries whose file has vanished are dropped from the index.
                if (Files.exists(font.file())) {
                    INSTALLED.put(font.id(), font);
                } else {
                    orphaned.add(font);
                }
            }
            // The index is rewritten only when something was dropped, so a clean load leaves the
            // file as it was.
            if (!orphaned.isEmpty()) {
                LorbeTra.LOG.warn("Dropping {} installed font(s) whose files are missing", orphaned.size());
                save();
            }
        } catch (Exception e) {
            LorbeTra.LOG.error("Could not read the installed font index", e);
        }
    }

    /**
     * Rewrites the whole index from the map; callers must hold the class lock. Errors are logged,
     * not thrown, so the in-memory change still stands.
     */
    private static void save() {
        try {
            Files.createDirectories(ModPaths.root());
            JsonArray array = new JsonArray();
            for (InstalledFont font : INSTALLED.values()) {
                JsonObject object = new JsonObject();
                object.addProperty("id", font.id());
                object.addProperty("family", font.family());
                object.addProperty("variant", font.variant());
                object.addProperty("fileName", font.fileName());
                array.add(object);
            }
            Files.writeString(ModPaths.installIndex(), array.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LorbeTra.LOG.error("Could not save the installed font index", e);
        }
    }
}
