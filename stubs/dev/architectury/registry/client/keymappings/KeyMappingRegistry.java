package dev.architectury.registry.client.keymappings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

/** Stand-in for Architectury API's KeyMappingRegistry: the key mappings added to the game's options. */
public final class KeyMappingRegistry {

    private static final List<class_304> MAPPINGS = new CopyOnWriteArrayList<>();

    private KeyMappingRegistry() {
    }

    public static void register(class_304 mapping) {
        MAPPINGS.add(mapping);
    }

    /** Host side: a registered key mapping by name, or null. */
    public static class_304 find(String name) {
        return MAPPINGS.stream().filter(mapping -> mapping.getName().equals(name)).findFirst().orElse(null);
    }
}
