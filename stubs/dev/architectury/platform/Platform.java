package dev.architectury.platform;

import java.nio.file.Path;

/** Stand-in for Architectury API's Platform: the game's folders. */
public final class Platform {

    private static Path gameFolder = Path.of("run");

    private Platform() {
    }

    /** Host side: set by whoever starts the game. */
    public static void setGameFolder(Path folder) {
        gameFolder = folder;
    }

    public static Path getConfigFolder() {
        return gameFolder.resolve("config");
    }
}
