/*
 * Reads catalog.json by a path relative to the working directory at start. Unlike Google's
 * services, the webfonts list ignores the request's sort parameter, and css2 answers one family
 * with exactly one ital,wght pair.
 */
package fontserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for Google's font servers, on loopback over HTTPS: the webfonts API (for one API key),
 * the key-free metadata feed, the css2 service and the font files, serving the families listed in
 * stubs/fontserver/catalog.json. Where css2 is asked for a subset (text=), it names the whole
 * file, which holds the same glyphs for that text. Its certificate is a self-signed one for
 * 127.0.0.1 in a keystore that the JDK's keytool makes when it is missing; the game trusts it
 * through javax.net.ssl.trustStore.
 * Usage: FontServer [port, 0 for a free one] [API key] [keystore, default target/fontserver.p12]
 */
public final class FontServer {

    public static final String KEYSTORE_PASSWORD = "stand-in";

    private final JsonObject catalog;
    private final String apiKey;
    private final String base;
    private final Map<String, Path> files = new HashMap<>();

    private FontServer(JsonObject catalog, String apiKey, int port) {
        this.catalog = catalog;
        this.apiKey = apiKey;
        this.base = "https://127.0.0.1:" + port;
        Path folder = Path.of(catalog.get("fontFolder").getAsString());
        for (JsonObject family : families()) {
            family.getAsJsonObject("fonts").entrySet().forEach(font ->
                    files.put(font.getValue().getAsString(), folder.resolve(font.getValue().getAsString())));
        }
    }

    /** Starts the server; its address is https://127.0.0.1:&lt;port&gt; of the returned server. */
    public static HttpServer start(int port, String apiKey, Path keystore) throws Exception {
        if (!Files.exists(keystore)) {
            Files.createDirectories(keystore.toAbsolutePath().getParent());
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "fontserver", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.toString(),
                    "-storepass", KEYSTORE_PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + keystore);
            }
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keystore.toFile(), KEYSTORE_PASSWORD.toCharArray()), KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        FontServer server = new FontServer(JsonParser.parseString(Files.readString(Path.of("stubs/fontserver/catalog.json")))
                .getAsJsonObject(), apiKey, http.getAddress().getPort());
        http.createContext("/", exchange -> {
            try (exchange) {
                server.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        return http;
    }

    public static void main(String[] args) throws Exception {
        HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null,
                Path.of(args.length > 2 ? args[2] : "target/fontserver.p12"));
        System.out.println("font server at https://127.0.0.1:" + http.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // A repeated parameter keeps only its last value, so css2 with several family= parameters
        // answers for the last one alone, where Google's css2 returns faces for each family.
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/metadata/fonts")) {
            send(exchange, 200, "application/json", (")]}'\n" + metadata()).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/webfonts/v1/webfonts")) {
            if (apiKey == null || !apiKey.equals(query.get("key"))) {
                send(exchange, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"API key not valid\"}}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", webfonts().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/css2")) {
            String css = css(query.getOrDefault("family", ""));
            send(exchange, css == null ? 400 : 200, "text/css", (css == null ? "unknown family or style" : css).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            send(exchange, 200, "font/ttf", Files.readAllBytes(files.get(path.substring(7))));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<JsonObject> families() {
        List<JsonObject> families = new ArrayList<>();
        catalog.getAsJsonArray("families").forEach(family -> families.add(family.getAsJsonObject()));
        return families;
    }

    /** The feed: families with their "fonts" keyed "400", "700i" and so on. */
    private String metadata() {
        JsonArray list = new JsonArray();
        for (JsonObject family : families()) {
            JsonObject item = family.deepCopy();
            JsonObject fonts = new JsonObject();
            family.getAsJsonObject("fonts").keySet().forEach(key -> {
                JsonObject font = new JsonObject();
                font.addProperty("weight", weight(key));
                font.addProperty("style", key.endsWith("i") ? "italic" : "normal");
                fonts.add(key, font);
            });
            item.add("fonts", fonts);
            list.add(item);
        }
        JsonObject root = new JsonObject();
        root.add("familyMetadataList", list);
        return root.toString();
    }

    /** The API: items by popularity, variants lightest first, each variant's file URL. */
    private String webfonts() {
        JsonArray items = new JsonArray();
        List<JsonObject> families = families();
        // Always ascending by the catalog's popularity number; Google's API orders by the sort=
        // parameter instead.
        families.sort(Comparator.comparingInt(family -> family.get("popularity").getAsInt()));
        for (JsonObject family : families) {
            List<String> keys = new ArrayList<>(family.getAsJsonObject("fonts").keySet());
            keys.sort(Comparator.comparing(FontServer::weight).thenComparing(key -> key.endsWith("i")));
            JsonArray variants = new JsonArray();
            JsonObject fileUrls = new JsonObject();
            for (String key : keys) {
                String variant = weight(key) == 400 ? (key.endsWith("i") ? "italic" : "regular")
                        : key.replace("i", "italic");
                variants.add(variant);
                fileUrls.addProperty(variant, base + "/files/" + family.getAsJsonObject("fonts").get(key).getAsString());
            }
            JsonObject item = new JsonObject();
            item.addProperty("family", family.get("family").getAsString());
            item.addProperty("category", family.get("category").getAsString().toLowerCase().replace(' ', '-'));
            item.add("variants", variants);
            item.add("subsets", family.get("subsets"));
            item.add("files", fileUrls);
            items.add(item);
        }
        JsonObject root = new JsonObject();
        root.addProperty("kind", "webfonts#webfontList");
        root.add("items", items);
        return root.toString();
    }

    /** css2 for "Name:ital,wght@1,700": a @font-face naming the file, or null when there is none. */
    private String css(String spec) {
        int colon = spec.indexOf(':');
        int at = spec.indexOf('@');
        if (colon < 0 || at < 0) {
            return null;
        }
        String name = spec.substring(0, colon);
        String[] axes = spec.substring(at + 1).split(",");
        for (JsonObject family : families()) {
            JsonElement file = family.getAsJsonObject("fonts").get(axes[axes.length - 1] + (axes[0].equals("1") ? "i" : ""));
            // Only a spec with two values after @, ital then wght, can match: a bare family name,
            // wght alone, or several tuples joined by ; give null and a 400 here, while Google's
            // css2 accepts each of them.
            if (family.get("family").getAsString().equals(name) && file != null && axes.length == 2) {
                return "@font-face {\n  font-family: '" + name + "';\n  font-style: " + (axes[0].equals("1") ? "italic" : "normal")
                        + ";\n  font-weight: " + axes[1] + ";\n  src: url(" + base + "/files/" + file.getAsString()
                        + ") format('truetype');\n}\n";
            }
        }
        return null;
    }

    /** The weight of a feed key: 700 for "700" and "700i". */
    private static int weight(String key) {
        return Integer.parseInt(key.replace("i", ""));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
