package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's EditBox: takes typed characters up to its maximum length. */
public class class_342 extends class_339 {

    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private class_2561 hint;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_47404(class_2561 hint) {
        this.hint = hint;
    }

    public void method_1863(Consumer<String> responder) {
        this.responder = responder;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public String method_1882() {
        return value;
    }

    @Override
    public boolean charTyped(char character) {
        // Characters always go on the end, with no cursor, focus or allowed-character check,
        // unlike the game's EditBox, where backspace arrives through keyPressed rather than
        // charTyped.
        if (character == '\b') {
            method_1852(value.isEmpty() ? value : value.substring(0, value.length() - 1));
        } else if (value.length() < maxLength) {
            method_1852(value + character);
        }
        return true;
    }

    @Override
    public String describe() {
        return super.describe() + (value.isEmpty() && hint != null ? " hint \"" + hint.getString() + "\"" : " value \"" + value + "\"");
    }
}
