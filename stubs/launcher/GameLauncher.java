/*
 * Runs the game thread as a scheduled task that ticks and draws exactly one frame every 50 ms,
 * where the game draws frames as fast as it can between its 20 ticks a second.
 */
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.platform.Platform;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_429;
import net.minecraft.class_437;

/**
 * Stand-in for the game's start: loads the mod as Fabric and the game do, runs 20 ticks a second,
 * and reads the player's commands from standard input, one a line, printing what came of each.
 * Usage: GameLauncher [game directory, default ./run]
 */
public final class GameLauncher {

    private static final String HELP = "commands: press <key mapping> | options | click <x> <y> | type <text> | backspace"
            + " | escape | scale <n> | wait <seconds> | show | resource <namespace:path> | quit";

    private GameLauncher() {
    }

    /** Creates the game, calls every "client" entrypoint of fabric.mod.json, then starts the client. */
    public static class_310 start(Path gameDirectory) throws Exception {
        Platform.setGameFolder(gameDirectory);
        class_310 minecraft = new class_310();
        for (URL url : Collections.list(GameLauncher.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                // Only "client" entrypoints run, and only as plain class-name strings. Fabric
                // Loader also runs "main" entrypoints first and accepts object entries with an
                // adapter. It treats a mod without a client list as having none, which fails here.
                for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
                            .onInitializeClient();
                }
            }
        }
        minecraft.start();
        return minecraft;
    }

    public static void main(String[] args) throws Exception {
        class_310 minecraft = start(Path.of(args.length > 0 ? args[0] : "run"));
        ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
        loop.scheduleAtFixedRate(() -> {
            try {
                frame(minecraft);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
        System.out.println("game started; " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String command = line.trim();
            if (command.startsWith("wait ")) {
                Thread.sleep((long) (Double.parseDouble(command.substring(5)) * 1000));
                System.out.println("waited " + command.substring(5) + " s");
            } else if (!command.isEmpty()) {
                // Input is handled on the game thread, between ticks, as the game does.
                CompletableFuture<String> result = new CompletableFuture<>();
                minecraft.execute(() -> {
                    try {
                        result.complete(run(minecraft, command));
                    } catch (Exception e) {
                        result.complete("error: " + e);
                    }
                });
                System.out.println(result.get());
            }
        }
        loop.shutdownNow();
        System.exit(0);
    }

    /** A tick, then a frame: the screen is drawn, as the game draws it each frame. */
    public static void frame(class_310 minecraft) {
        minecraft.tick();
        if (minecraft.field_1755 != null) {
            // The mouse is passed as -1,-1 with a partial tick of 0, where the game passes the
            // cursor position and the tick fraction.
            minecraft.field_1755.method_25394(new class_332(), -1, -1, 0f);
        }
    }

    /** One player command, on the game thread. */
    public static String run(class_310 minecraft, String command) throws Exception {
        String[] words = command.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        class_437 screen = minecraft.field_1755;
        switch (words[0]) {
            case "press" -> {
                class_304 mapping = KeyMappingRegistry.find(rest);
                if (mapping == null) {
                    return "no key mapping " + rest;
                }
                mapping.click();
                return "pressed " + rest;
            }
            case "options" -> minecraft.method_1507(new class_429(screen));
            case "click" -> {
                String[] xy = rest.split(" ");
                if (screen == null || !screen.method_25402(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), 0)) {
                    return "nothing to click there";
                }
            }
            case "type", "backspace" -> {
                for (char character : (words[0].equals("type") ? rest : "\b").toCharArray()) {
                    if (screen == null || !screen.charTyped(character)) {
                        return "nothing takes typing";
                    }
                }
            }
            case "escape" -> {
                if (screen != null) {
                    screen.escape();
                }
            }
            case "scale" -> minecraft.setGuiScale(Double.parseDouble(rest));
            case "show" -> {
                return show(screen);
            }
            case "resource" -> {
                String[] id = rest.split(":", 2);
                byte[] data = minecraft.resource(class_2960.method_60655(id[0], id[1]));
                return data == null ? rest + ": none in the game's resources"
                        : rest.endsWith(".ttf") ? rest + ": " + data.length + " bytes" : new String(data, StandardCharsets.UTF_8);
            }
            default -> {
                return "unknown command; " + HELP;
            }
        }
        return "ok; screen: " + (minecraft.field_1755 == null ? "none" : minecraft.field_1755.getClass().getSimpleName());
    }

    /** The screen's class and title, what one render draws, and each widget. */
    public static String show(class_437 screen) {
        if (screen == null) {
            return "no screen";
        }
        class_332 graphics = new class_332();
        screen.method_25394(graphics, -1, -1, 0f);
        StringBuilder out = new StringBuilder("screen " + screen.getClass().getSimpleName() + " \""
                + screen.title().getString() + "\" " + screen.field_22789 + "x" + screen.field_22790);
        graphics.drawn.forEach(line -> out.append("\n  ").append(line));
        for (class_339 widget : screen.widgets()) {
            out.append("\n  widget ").append(widget.describe());
        }
        return out.toString();
    }
}
