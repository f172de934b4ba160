/*
 * Lazily loads one shared settings object from the JSON file at ModPaths.config() on the first
 * get() call, and every later call returns that same object. Defaults are used when the file is
 * absent, parses to null or fails to read. Callers change the public fields directly and call
 * save() to write them all back.
 */
package dev.lorbetra.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.lorbetra.LorbeTra;
import dev.lorbetra.util.ModPaths;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Persisted user settings, stored as pretty-printed JSON at the mod's config
 * path. Falls back to defaults when the file is missing or unreadable.
 */
public final class FontConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until the first get(); after that the loaded object is reused and the file is not read
     * again.
     */
    private static FontConfig instance;

    public String apiKey = "";

    /** The installed font being rendered (see {@code install.InstalledFont#id()}). */
    public String activeFontId = "";

    public float size = 11.0f;
    public boolean oversampleAuto = true;
    public float oversample = 4.0f;
    public float shiftX = 0.0f;
    public float shiftY = 0.0f;
    public String skip = "";
    public boolean applyToUniform = false;

    public static FontConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public String activeFontId() {
        // Gson can store null here when the JSON holds an explicit null, so callers get ""
        // instead.
        return activeFontId == null ? "" : activeFontId;
    }

    private static FontConfig load() {
        Path path = ModPaths.config();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                FontConfig loaded = GSON.fromJson(reader, FontConfig.class);
                // Gson returns null for an empty file, which falls through to defaults.
                if (loaded != null) {
                    return loaded;
                }
            } catch (Exception e) {
                // Catching Exception also covers malformed JSON, not just I/O errors.
                LorbeTra.LOG.error("Could not read {}, falling back to defaults", path, e);
            }
        }
        return new FontConfig();
    }

    public void save() {
        try {
            // Creates the mod's root directory first; an existing directory is not an error.
            Files.createDirectories(ModPaths.root());
            try (Writer writer = Files.newBufferedWriter(ModPaths.config(), StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            // Failures are logged and swallowed, so callers cannot tell whether the save
            // succeeded.
            LorbeTra.LOG.error("Could not save LorbeTra config", e);
        }
    }

    public boolean hasApiKey() {
        // A whitespace-only key counts as no key.
        return apiKey != null && !apiKey.isBlank();
    }
}
