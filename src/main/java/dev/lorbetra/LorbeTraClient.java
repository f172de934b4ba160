package dev.lorbetra;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientLifecycleEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.fabric.mixin.PackRepositoryAccessor;
import dev.lorbetra.gui.FontBrowserScreen;
import dev.lorbetra.pack.FontApplier;
import dev.lorbetra.pack.FontQuality;
import dev.lorbetra.pack.GeneratedPackSource;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3285;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_7919;

/**
 * Client setup: registers the browser key, a button on the options screen, and a per-tick check of
 * the GUI scale.
 */
public final class LorbeTraClient {

    /** ticks the GUI scale must stay changed before the applied font is rebaked */
    private static final int SETTLE_TICKS = 40;

    private static class_304 openBrowser;
    private static int settleTicks;

    private LorbeTraClient() {
    }

    public static void init() {
        openBrowser = new class_304("key.i_want_a_better_font.open_browser",
                class_3675.field_16237.method_1444(), "key.categories.misc");
        KeyMappingRegistry.register(openBrowser);

        ClientTickEvent.CLIENT_POST.register(minecraft -> {
            // Drains every queued press in one tick. The browser opens only when no other screen
            // is showing.
            while (openBrowser.method_1436()) {
                if (minecraft.field_1755 == null) {
                    minecraft.method_1507(new FontBrowserScreen(null));
                }
            }
            // Runs every client tick, even while a screen is open.
            watchGuiScale();
        });

        // Add a shortcut to the font browser on the options screen.
        ClientGuiEvent.INIT_POST.register((screen, access) -> {
            if (screen instanceof class_429) {
                // The button is placed at width - 26 with a width of 20, which leaves a 6-pixel
                // right margin that matches its y of 6.
                class_4185 button = class_4185.method_46430(class_2561.method_43470("Aa"),
                                b -> class_310.method_1551().method_1507(new FontBrowserScreen(screen)))
                        .method_46434(screen.field_22789 - 26, 6, 20, 20)
                        .method_46436(class_7919.method_47407(class_2561.method_43471(
                                "i_want_a_better_font.button.tooltip")))
                        .method_46431();
                access.addRenderableWidget(button);
            }
        });

        // The pack repository exists only once the client has started: add the generated pack to
        // its sources, then reload so that a font left active is the game's font again.
        ClientLifecycleEvent.CLIENT_STARTED.register(minecraft -> {
            PackRepositoryAccessor repository = (PackRepositoryAccessor) minecraft.method_1520();
            Set<class_3285> sources = new LinkedHashSet<>(repository.iwabf$getSources());
            sources.add(GeneratedPackSource.INSTANCE);
            repository.iwabf$setSources(sources);
            if (FontApplier.active() != null) {
                FontApplier.reload();
            }
        });
    }

    /**
     * With automatic oversampling and an applied font, rebakes the font once the GUI scale
     * calls for a rebuild for {@link #SETTLE_TICKS} ticks in a row.
     */
    private static void watchGuiScale() {
        var config = FontConfig.get();
        // Any tick where a rebake does not apply resets the counter, so the 40 ticks must be
        // consecutive.
        if (!config.oversampleAuto || FontApplier.active() == null) {
            settleTicks = 0;
            return;
        }
        if (!FontQuality.needsRebuild(config)) {
            settleTicks = 0;
            return;
        }
        // wait for the resize to settle before paying for a rebake
        if (++settleTicks >= SETTLE_TICKS) {
            // Reset before reloading, so another rebake needs a fresh run of SETTLE_TICKS.
            settleTicks = 0;
            LorbeTra.LOG.info("GUI scale changed, rebaking font at oversample {}",
                    FontQuality.effectiveOversample(config));
            FontApplier.reload();
        }
    }
}
