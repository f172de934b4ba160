package net.minecraft;

/** Stand-in for Minecraft's PackSource: where a pack comes from. */
public interface class_5352 {

    class_5352 field_25348 = new class_5352() {
    };
}
