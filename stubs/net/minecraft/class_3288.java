package net.minecraft;

import com.google.gson.JsonObject;

/** Stand-in for Minecraft's Pack: a pack the repository knows, with its metadata and how it opens. */
public class class_3288 {

    private static final class_3270<class_7679> PACK_SECTION = new class_3270<>() {
        @Override
        public String method_14420() {
            return "pack";
        }

        @Override
        public class_7679 method_14421(JsonObject json) {
            // Description is read as a plain string, so a text-component object there makes the
            // pack null; the game accepts one.
            return new class_7679(json.get("description").getAsString(), json.get("pack_format").getAsInt());
        }
    };

    private final class_9224 location;
    private final class_7680 resources;
    private final class_7679 metadata;
    private final class_9225 selection;

    private class_3288(class_9224 location, class_7680 resources, class_7679 metadata, class_9225 selection) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selection = selection;
    }

    /** Null when the pack has no "pack" metadata. */
    public static class_3288 method_45275(class_9224 location, class_7680 resources, class_3264 type,
                                          class_9225 selection) {
        // The type goes unused here; the game checks pack format by it.
        try (class_3262 pack = resources.method_52424(location)) {
            class_7679 metadata = pack.method_14407(PACK_SECTION);
            return metadata == null ? null : new class_3288(location, resources, metadata, selection);
        } catch (Exception e) {
            return null;
        }
    }

    public class_9225 selection() {
        return selection;
    }

    public class_3262 open() {
        return resources.method_52425(location, metadata);
    }

    /** Stand-in for Pack.Position. */
    public enum class_3289 {
        field_14280
    }

    /** Stand-in for Pack.ResourcesSupplier. */
    public interface class_7680 {

        class_3262 method_52424(class_9224 location);

        class_3262 method_52425(class_9224 location, class_7679 metadata);
    }

    /** Stand-in for Pack.Metadata. */
    public record class_7679(String description, int packFormat) {
    }
}
