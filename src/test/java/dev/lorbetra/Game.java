package dev.lorbetra;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import fontserver.FontServer;
import launcher.GameLauncher;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_310;
import net.minecraft.class_339;

/**
 * Test helper: the font stand-in on a free port with the mod pointed at it (set before the mod's
 * catalog class loads), and the game started through the launcher, as a player starts it.
 */
public final class Game {

    public static final String API_KEY = "test-key";
    public static final String SERVER;
    private static final Path KEYSTORE = Path.of("target/fontserver.p12");

    static {
        try {
            SERVER = "https://127.0.0.1:" + FontServer.start(0, API_KEY, KEYSTORE).getAddress().getPort();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        for (String[] property : properties(SERVER)) {
            System.setProperty(property[0], property[1]);
        }
    }

    public final class_310 minecraft;
    public final Path directory;

    private Game(Path directory) throws Exception {
        this.directory = directory;
        this.minecraft = GameLauncher.start(directory);
    }

    public static Game start() throws Exception {
        return new Game(Files.createTempDirectory("game"));
    }

    private static String[][] properties(String server) {
        return new String[][] {
                {"javax.net.ssl.trustStore", KEYSTORE.toString()},
                {"javax.net.ssl.trustStorePassword", FontServer.KEYSTORE_PASSWORD},
                {"i_want_a_better_font.api_url", server + "/webfonts/v1/webfonts?sort=popularity&key="},
                {"i_want_a_better_font.metadata_url", server + "/metadata/fonts"},
                {"i_want_a_better_font.css_url", server + "/css2?family="}};
    }

    /** Ticks and frames until the condition holds, for at most ten seconds. */
    public void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; the screen:\n" + show());
            }
            GameLauncher.frame(minecraft);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            GameLauncher.frame(minecraft);
        }
    }

    /** A player command, as typed into the launcher. */
    public String run(String command) throws Exception {
        return GameLauncher.run(minecraft, command);
    }

    public String show() {
        return GameLauncher.show(minecraft.field_1755);
    }

    /** Clicks the middle of the widget with this label. */
    public void click(String label) throws Exception {
        for (class_339 widget : minecraft.field_1755.widgets()) {
            if (widget.describe().contains(" \"" + label + "\" at ")) {
                assertTrue(widget.field_22763, label + " is inactive");
                run("click " + (widget.method_46426() + widget.method_55442()) / 2 + " " + (widget.method_46427() + widget.method_55443()) / 2);
                return;
            }
        }
        fail("no widget " + label + " in\n" + show());
    }

    /** Whether the current screen shows this text. */
    public boolean shows(String text) {
        return show().contains("\"" + text + "\"");
    }

    /** A new game process in the directory, its font server at the address: what its commands print. */
    public static String launch(Path directory, String server, String... commands) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        for (String[] property : properties(server)) {
            command.add("-D" + property[0] + "=" + property[1]);
        }
        command.addAll(List.of("launcher.GameLauncher", directory.toString()));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", commands) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** An address where no server answers. */
    public static String deadServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "https://127.0.0.1:" + socket.getLocalPort();
        }
    }
}
