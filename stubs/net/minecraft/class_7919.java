package net.minecraft;

/** Stand-in for Minecraft's Tooltip: the text shown over a widget. */
public record class_7919(class_2561 message) {

    public static class_7919 method_47407(class_2561 message) {
        return new class_7919(message);
    }
}
