package net.minecraft;

/** Stand-in for Minecraft's PackType: client resources. */
public enum class_3264 {
    field_14188
}
