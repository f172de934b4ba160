/*
 * Loads the Google Fonts family list and finds TrueType download URLs for its variants. load runs
 * fetch on the Http.IO executor. fetch first tries a disk cache, which it uses only when it is
 * less than a day old and has the current schema. Otherwise it asks the keyed webfonts API when a
 * key is configured, or the key-free metadata feed; if the API fails it falls back to the feed,
 * then writes the result to disk. A finished list is kept in a volatile static field, which peek
 * reads without blocking. resolveTtfUrl uses a family's file map when it has one; otherwise it
 * queries the css2 endpoint, and resolveSubsetUrl always does, each taking the first truetype URL
 * in the returned stylesheet.
 */
package dev.lorbetra.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lorbetra.LorbeTra;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.util.Http;
import dev.lorbetra.util.ModPaths;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoogleFontsCatalog {

    /**
     * The {@code /v1/webfonts} catalog, requested sorted by popularity; needs an API key.
     */
    private static final String API_URL = System.getProperty("i_want_a_better_font.api_url",
            "https://www.googleapis.com/webfonts/v1/webfonts?sort=popularity&key=");

    /**
     * The key-free metadata endpoint. Unlike the API it carries designers, but no direct file
     * URLs, so downloads resolve through {@link #resolveTtfUrl}.
     */
    private static final String METADATA_URL = System.getProperty("i_want_a_better_font.metadata_url",
            "https://fonts.google.com/metadata/fonts");

    /**
     * Base of the css2 query. resolveFromCss appends the family and an ital,wght axis spec to it.
     * Like the other endpoints, a system property can override it.
     */
    private static final String CSS_URL = System.getProperty("i_want_a_better_font.css_url",
            "https://fonts.googleapis.com/css2?family=");

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; readCache rejects any cache older than this.
     */
    private static final long CACHE_TTL_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Stored in the cache file. readCache treats a file that has no schema as 1 and ignores any
     * schema other than this value, so raising it invalidates existing caches.
     */
    private static final int CACHE_SCHEMA = 2;

    /** Matches a TrueType source in Google's font CSS. */
    private static final Pattern TTF_URL = Pattern.compile("url\\(([^)]+)\\)\\s*format\\('truetype'\\)");

    /**
     * Last catalog that loaded successfully. It is volatile so that peek, which is not
     * synchronized, sees the list set by the completion callback on the IO thread.
     */
    private static volatile List<FontFamily> cached;
    /**
     * The request most recently started by load; it is reused while it has not finished.
     */
    private static volatile CompletableFuture<List<FontFamily>> inFlight;

    private GoogleFontsCatalog() {
    }

    /** The catalog if it is already loaded, otherwise an empty list. Never blocks. */
    public static List<FontFamily> peek() {
        // The field is read once so that the null check and the return see the same list.
        List<FontFamily> local = cached;
        return local == null ? List.of() : local;
    }

    /**
     * Loads the catalog, first from the on-disk cache when allowed, then from the network.
     * Repeated calls share one in-flight request.
     */
    public static synchronized CompletableFuture<List<FontFamily>> load(boolean forceRefresh) {
        // Without a forced refresh, a catalog already in memory is returned at once with no I/O.
        if (!forceRefresh && cached != null) {
            return CompletableFuture.completedFuture(cached);
        }
        // A forced refresh never joins the running request; it starts its own.
        if (!forceRefresh && inFlight != null && !inFlight.isDone()) {
            return inFlight;
        }
        // The callback stores only successful results, so a failed load keeps any earlier catalog
        // and a later call tries again. The returned future still completes exceptionally for the
        // caller.
        inFlight = CompletableFuture.supplyAsync(() -> fetch(forceRefresh), Http.IO)
                .whenComplete((families, error) -> {
                    if (families != null) {
                        cached = families;
                    }
                    if (error != null) {
                        LorbeTra.LOG.error("Could not load the Google Fonts catalog", error);
                    }
                });
        return inFlight;
    }

    private static List<FontFamily> fetch(boolean forceRefresh) {
        // A forced refresh skips the disk cache and always goes to the network.
        if (!forceRefresh) {
            List<FontFamily> fromDisk = readCache();
            if (fromDisk != null) {
                return fromDisk;
            }
        }

        FontConfig config = FontConfig.get();
        List<FontFamily> families;
        try {
            families = config.hasApiKey() ? fetchFromApi(config.apiKey) : fetchFromMetadata();
        } catch (Exception e) {
            // Without a key the metadata feed was the only source, so its failure is wrapped and
            // thrown, which fails the future.
            if (!config.hasApiKey()) {
                throw new RuntimeException("Could not fetch the font catalog", e);
            }
            // Fall back to the key-free source when the API request fails.
            LorbeTra.LOG.warn("Google Fonts API request failed, falling back to the keyless endpoint", e);
            try {
                families = fetchFromMetadata();
            } catch (Exception fallbackError) {
                throw new RuntimeException("Both catalog sources failed", fallbackError);
            }
        }

        // The result is cached whichever source supplied it. writeCache only logs its own errors,
        // so a failed write still returns the list.
        writeCache(families);
        return families;
    }

    private static List<FontFamily> fetchFromApi(String apiKey) throws IOException, InterruptedException {
        // The key is URL-encoded and appended to API_URL, which ends in key=.
        String body = Http.getString(API_URL + URLEncoder.encode(apiKey, StandardCharsets.UTF_8));
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        JsonArray items = root.getAsJsonArray("items");

        List<FontFamily> families = new ArrayList<>(items.size());
        // The API was asked to sort by popularity, so array order gives a 1-based rank. Popularity
        // and trending both get that rank; for example, the third item gets 3 and 3.
        int rank = 0;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            List<String> variants = strings(item.getAsJsonArray("variants"));
            List<String> subsets = strings(item.getAsJsonArray("subsets"));

            Map<String, String> files = new LinkedHashMap<>();
            if (item.has("files")) {
                // Keys are the API's variant names, for example regular or 700italic, which is the
                // spelling resolveTtfUrl looks them up by.
                for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject("files").entrySet()) {
                    // Upgrade http:// file URLs to https://.
                    files.put(entry.getKey(), entry.getValue().getAsString().replaceFirst("^http://", "https://"));
                }
            }

            rank++;
            families.add(new FontFamily(
                    item.get("family").getAsString(),
                    Variants.normalizeCategory(item.has("category") ? item.get("category").getAsString() : null),
                    variants,
                    subsets,
                    files,
                    rank,
                    rank,
                    List.of()
            ));
        }
        return families;
    }

    private static List<FontFamily> fetchFromMetadata() throws IOException, InterruptedException {
        String body = Http.getString(METADATA_URL);
        // Skip anything the response puts before the JSON object.
        int start = body.indexOf('{');
        // The body is cut only when the first brace is past position 0. If it is at 0, or absent
        // (indexOf gives -1), the body is left as it is.
        if (start > 0) {
            body = body.substring(start);
        }
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        JsonArray list = root.getAsJsonArray("familyMetadataList");

        List<FontFamily> families = new ArrayList<>(list.size());
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();

            List<String> variants = new ArrayList<>();
            if (item.has("fonts")) {
                for (String key : item.getAsJsonObject("fonts").keySet()) {
                    // Feed keys such as 700i become 700italic, 400 becomes regular and 400i
                    // becomes italic.
                    variants.add(Variants.fromMetadataKey(key));
                }
                // sortKey is weight × 2 plus 1 for italic: regular 800, italic 801, 700 1400,
                // 700italic 1401.
                variants.sort(Comparator.comparingInt(Variants::sortKey));
            }

            List<String> subsets = item.has("subsets") ? strings(item.getAsJsonArray("subsets")) : List.of();
            // Designers are read only when the field is a JSON array; anything else gives an empty
            // list.
            List<String> designers = item.has("designers") && item.get("designers").isJsonArray()
                    ? strings(item.getAsJsonArray("designers")) : List.of();

            // The file map is empty, so resolveTtfUrl goes through the CSS for these families. A
            // missing popularity or trending value becomes Integer.MAX_VALUE, which ranks last
            // because lower means more popular.
            families.add(new FontFamily(
                    item.get("family").getAsString(),
                    Variants.normalizeCategory(item.has("category") ? item.get("category").getAsString() : null),
                    variants,
                    subsets,
                    Map.of(),
                    intOr(item, "popularity", Integer.MAX_VALUE),
                    intOr(item, "trending", Integer.MAX_VALUE),
                    designers
            ));
        }
        return families;
    }

    /**
     * Resolves a direct TrueType file for a variant. Uses the file map when the API catalog
     * supplied one, otherwise asks Google's font CSS.
     */
    public static String resolveTtfUrl(FontFamily family, String variant) throws IOException, InterruptedException {
        // get returns null for a family from the metadata feed or a variant the API listed no file
        // for.
        String direct = family.files().get(variant);
        if (direct != null) {
            return direct;
        }
        return resolveFromCss(family, variant, null);
    }

    /** A variant with its file restricted to a character set, fetched through the CSS {@code text} hint. */
    public static String resolveSubsetUrl(FontFamily family, String variant, String text)
            throws IOException, InterruptedException {
        return resolveFromCss(family, variant, text);
    }

    private static String resolveFromCss(FontFamily family, String variant, String text)
            throws IOException, InterruptedException {
        // Builds, for example, css2?family=Open%20Sans:ital,wght@1,700 for Open Sans 700italic,
        // and ital,wght@0,400 for regular. URLEncoder turns spaces into +, which are rewritten as
        // %20.
        StringBuilder query = new StringBuilder(CSS_URL)
                .append(URLEncoder.encode(family.family(), StandardCharsets.UTF_8).replace("+", "%20"))
                .append(":ital,wght@")
                .append(Variants.isItalic(variant) ? "1," : "0,")
                .append(Variants.weight(variant));
        // A null or empty text requests the whole font; otherwise the text is encoded into the
        // text parameter.
        if (text != null && !text.isEmpty()) {
            query.append("&text=").append(URLEncoder.encode(text, StandardCharsets.UTF_8));
        }

        // Google Fonts picks the font formats it lists by user agent, so the request sends
        // Http.LEGACY_TTF_USER_AGENT to get truetype sources that TTF_URL can match.
        String css = Http.getString(query.toString(), Http.LEGACY_TTF_USER_AGENT);
        Matcher matcher = TTF_URL.matcher(css);
        // Only the first truetype source in the stylesheet is returned.
        if (matcher.find()) {
            return matcher.group(1);
        }
        // Thrown when the stylesheet has no truetype source; it reaches callers through the
        // declared IOException.
        throw new IOException("No TrueType file offered for " + family.family() + " " + variant);
    }

    private static int intOr(JsonObject item, String key, int fallback) {
        // The fallback is used when the key is absent or is not a primitive. A string primitive
        // that is not a number makes getAsInt throw.
        return item.has(key) && item.get(key).isJsonPrimitive() ? item.get(key).getAsInt() : fallback;
    }

    private static List<String> strings(JsonArray array) {
        List<String> values = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            values.add(element.getAsString());
        }
        return values;
    }

    // local cache

    private static List<FontFamily> readCache() {
        Path path = ModPaths.catalogCache();
        // With no cache file, null sends fetch to the network.
        if (!Files.exists(path)) {
            return null;
        }
        try {
            JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
            // A file with no schema field counts as schema 1 and is discarded.
            if (intOr(root, "schema", 1) != CACHE_SCHEMA) {
                return null;
            }
            long fetchedAt = root.get("fetchedAt").getAsLong();
            // For example, a cache written 25 hours ago is more than 24 hours old and is ignored.
            if (System.currentTimeMillis() - fetchedAt > CACHE_TTL_MILLIS) {
                return null;
            }
            JsonArray array = root.getAsJsonArray("families");
            List<FontFamily> families = new ArrayList<>(array.size());
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                Map<String, String> files = new LinkedHashMap<>();
                if (item.has("files")) {
                    for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject("files").entrySet()) {
                        files.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                // The category is read as stored, because it was normalized when it was fetched.
                // Designers are optional here, while family, category, variants and subsets must
                // be present, or the exception path discards the cache.
                families.add(new FontFamily(
                        item.get("family").getAsString(),
                        item.get("category").getAsString(),
                        strings(item.getAsJsonArray("variants")),
                        strings(item.getAsJsonArray("subsets")),
                        files,
                        intOr(item, "popularity", Integer.MAX_VALUE),
                        intOr(item, "trending", Integer.MAX_VALUE),
                        item.has("designers") ? strings(item.getAsJsonArray("designers")) : List.of()
                ));
            }
            return families;
        } catch (Exception e) {
            // Any parse or missing-field error discards the whole cache. fetch then goes to the
            // network, and its result overwrites the file.
            LorbeTra.LOG.warn("Discarding unreadable catalog cache", e);
            return null;
        }
    }

    private static void writeCache(List<FontFamily> families) {
        try {
            // Creates ModPaths.root() before the write.
            Files.createDirectories(ModPaths.root());
            JsonArray array = new JsonArray();
            for (FontFamily family : families) {
                JsonObject item = new JsonObject();
                item.addProperty("family", family.family());
                item.addProperty("category", family.category());
                item.add("variants", toArray(family.variants()));
                item.add("subsets", toArray(family.subsets()));
                item.add("designers", toArray(family.designers()));
                item.addProperty("popularity", family.popularity());
                item.addProperty("trending", family.trending());
                JsonObject files = new JsonObject();
                // A files object is written even when the map is empty, which readCache reads back
                // as an empty map.
                family.files().forEach(files::addProperty);
                item.add("files", files);
                array.add(item);
            }
            JsonObject root = new JsonObject();
            root.addProperty("schema", CACHE_SCHEMA);
            // readCache compares this timestamp with CACHE_TTL_MILLIS.
            root.addProperty("fetchedAt", System.currentTimeMillis());
            root.add("families", array);
            // Replaces the whole cache file with the new catalog.
            Files.writeString(ModPaths.catalogCache(), root.toString(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LorbeTra.LOG.warn("Could not write the catalog cache", e);
        }
    }

    private static JsonArray toArray(List<String> values) {
        JsonArray array = new JsonArray(values.size());
        values.forEach(array::add);
        return array;
    }
}
