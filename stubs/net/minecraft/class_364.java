package net.minecraft;

/** Stand-in for Minecraft's GuiEventListener: what takes clicks and typed characters. */
public interface class_364 {

    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    /** Host side: a typed character (backspace as '\b'). */
    default boolean charTyped(char character) {
        return false;
    }
}
