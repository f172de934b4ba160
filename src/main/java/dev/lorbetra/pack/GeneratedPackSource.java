/*
 * Offers one in-memory font pack to the resource system each time packs are scanned. Both factory
 * methods ignore the metadata passed in and build a new GeneratedPack. Every open therefore
 * regenerates the fonts from the current library and config.
 */
package dev.lorbetra.pack;

import dev.lorbetra.LorbeTra;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3285;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_9224;
import net.minecraft.class_9225;

/** Exposes the generated resource pack to the resource manager. */
public final class GeneratedPackSource implements class_3285 {

    public static final GeneratedPackSource INSTANCE = new GeneratedPackSource();

    private GeneratedPackSource() {
    }

    @Override
    public void method_14453(Consumer<class_3288> consumer) {
        // A fresh location is built on each scan, with GeneratedPack.PACK_ID as the id and the mod
        // name as the title.
        class_9224 location = new class_9224(GeneratedPack.PACK_ID, class_2561.method_43470(LorbeTra.MOD_NAME), class_5352.field_25348, Optional.empty());
        // The flags and placement field_14280 are passed through as given.
        class_9225 selection = new class_9225(true, class_3288.class_3289.field_14280, true);
        class_3288 pack = class_3288.method_45275(location, new class_3288.class_7680() {
            @Override
            public class_3262 method_52424(class_9224 info) {
                return new GeneratedPack(info);
            }

            @Override
            public class_3262 method_52425(class_9224 info, class_3288.class_7679 metadata) {
                return new GeneratedPack(info);
            }
        }, class_3264.field_14188, selection);
        // A null result means no pack is offered for this scan.
        if (pack != null) {
            consumer.accept(pack);
        }
    }
}
