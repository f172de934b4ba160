package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting: YELLOW, GREEN, RED and GRAY. */
public enum class_124 {
    field_1054, field_1060, field_1061, field_1080
}
