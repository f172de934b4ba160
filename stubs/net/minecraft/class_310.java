package net.minecraft;

import dev.architectury.event.events.client.ClientLifecycleEvent;
import dev.architectury.event.events.client.ClientTickEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for Minecraft (MinecraftClient): the screen, the window, textures, the pack repository
 * and the resources opened from it, and the tasks that run on the game thread each tick.
 */
public final class class_310 {

    private static class_310 instance;

    public class_437 field_1755;
    public final class_327 font = new class_327();
    private final class_1041 window = new class_1041();
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_3283 packRepository;
    private List<class_3262> resources = List.of();
    private int reloads;

    /** Host side: the game is created; the pack repository comes with {@link #start()}. */
    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        initScreen();
    }

    /** The current screen, if any, is set up at the window's scaled size. */
    private void initScreen() {
        if (field_1755 != null) {
            field_1755.init(this, window.scaledWidth(), window.scaledHeight());
        }
    }

    /**
     * Reloads on the game thread: the repository's packs are opened again and the resources served
     * from them; then the screen is set up anew, as after the game's loading overlay.
     */
    public CompletableFuture<Void> method_1521() {
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> {
            resources.forEach(class_3262::close);
            resources = packRepository.openSelected();
            reloads++;
            initScreen();
            done.complete(null);
        });
        return done;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_3283 method_1520() {
        return packRepository;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host side: the pack repository and the first resource load, then CLIENT_STARTED. */
    public void start() {
        packRepository = new class_3283();
        method_1521();
        runTasks();
        ClientLifecycleEvent.CLIENT_STARTED.listeners().forEach(listener -> listener.stateChanged(this));
    }

    /** Host side: one client tick runs the queued tasks, then CLIENT_POST fires. */
    public void tick() {
        runTasks();
        ClientTickEvent.CLIENT_POST.listeners().forEach(listener -> listener.tick(this));
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** Host side: the GUI scale setting changes, and the screen is laid out at the new size. */
    public void setGuiScale(double guiScale) {
        window.setGuiScale(guiScale);
        initScreen();
    }

    /** Host side: a client resource as the game now holds it, from the top pack down; null if none. */
    public byte[] resource(class_2960 id) throws IOException {
        for (int i = resources.size() - 1; i >= 0; i--) {
            class_7367<InputStream> supplier = resources.get(i).method_14405(class_3264.field_14188, id);
            if (supplier != null) {
                try (InputStream in = supplier.get()) {
                    return in.readAllBytes();
                }
            }
        }
        return null;
    }

    /** Host side: how many resource reloads have run. */
    public int reloads() {
        return reloads;
    }
}
