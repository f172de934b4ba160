/*
 * Fetches URLs with blocking GET requests through one shared HttpClient and returns the body as a
 * String or as bytes. Each fetch method builds its request with request(), sends it, then passes
 * the status to ensureOk, which throws on any non-2xx response before the body is returned. A
 * four-thread daemon pool is exposed so callers can run these blocking calls off their own thread.
 */
package dev.lorbetra.util;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Minimal blocking HTTP helpers on top of {@link HttpClient}. */
public final class Http {

    /** Default User-Agent sent with requests. */
    public static final String USER_AGENT = "LorbeTra/1.0 (Minecraft mod)";

    /** Old Android-style User-Agent for endpoints that expect a legacy client. */
    public static final String LEGACY_TTF_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-us)";

    /**
     * Shared by every request: connecting times out after 15 seconds, and the NORMAL redirect
     * policy follows redirects except from HTTPS to HTTP.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(15))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /** Shared daemon worker pool for blocking IO. */
    public static final ExecutorService IO = Executors.newFixedThreadPool(4, new ThreadFactory() {
        // Numbers the threads the pool creates, so the first ones are named LorbeTra-IO-1,
        // LorbeTra-IO-2 and so on.
        private final AtomicInteger n = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LorbeTra-IO-" + n.incrementAndGet());
            // Daemon threads never keep the JVM running at shutdown, even with queued downloads.
            t.setDaemon(true);
            return t;
        }
    });

    private Http() {
    }

    public static String getString(String url) throws IOException, InterruptedException {
        return getString(url, USER_AGENT);
    }

    public static String getString(String url, String userAgent) throws IOException, InterruptedException {
        // Blocks until the whole body is read, bounded by the 60 second request timeout.
        HttpResponse<String> response = CLIENT.send(request(url, userAgent), HttpResponse.BodyHandlers.ofString());
        ensureOk(url, response.statusCode());
        return response.body();
    }

    public static byte[] getBytes(String url) throws IOException, InterruptedException {
        // Same flow as getString, but always sends the default User-Agent.
        HttpResponse<byte[]> response = CLIENT.send(request(url, USER_AGENT), HttpResponse.BodyHandlers.ofByteArray());
        ensureOk(url, response.statusCode());
        return response.body();
    }

    private static HttpRequest request(String url, String userAgent) {
        // URI.create throws an unchecked IllegalArgumentException for a malformed URL, not an
        // IOException.
        return HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(60))
                .header("User-Agent", userAgent)
                .GET()
                .build();
    }

    private static void ensureOk(String url, int status) throws IOException {
        // Integer division keeps only the status class: 204 / 100 = 2 passes, while 404 / 100 = 4
        // throws.
        if (status / 100 != 2) {
            throw new IOException("HTTP " + status + " from " + url);
        }
    }
}
