package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft's TextureManager: registered textures by id. */
public final class class_1060 {

    private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();
    private int registered;

    /** A new dynamic id for each texture, as the game gives. */
    public class_2960 method_4617(String prefix, class_1043 texture) {
        class_2960 id = class_2960.method_60656("dynamic/" + prefix + "_" + ++registered);
        textures.put(id, texture);
        return id;
    }

    public void method_4615(class_2960 id) {
        textures.remove(id);
    }

    /** Host side: whether a texture is registered under the id. */
    public boolean has(class_2960 id) {
        return textures.containsKey(id);
    }
}
