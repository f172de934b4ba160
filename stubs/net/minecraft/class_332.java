package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's GuiGraphics. Nothing is rendered: it keeps the texts and images one
 * render drew, with their positions, so a screen can be read back.
 */
public final class class_332 {

    /** Host side: what was drawn, one line each. */
    public final List<String> drawn = new ArrayList<>();

    /** Fills are not kept. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
        method_51439(font, text, x - font.method_27525(text) / 2, y, color, false);
    }

    public void method_25300(class_327 font, String text, int x, int y, int color) {
        method_27534(font, class_2561.method_43470(text), x, y, color);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        return method_51439(font, class_2561.method_43470(text), x, y, color, shadow);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        class_2960 face = text instanceof class_5250 mutable ? mutable.getStyle().font() : null;
        drawn.add("text \"" + text.getString() + "\" at " + x + "," + y + (face == null ? "" : " in font " + face));
        return x + font.method_27525(text);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add("image " + texture + " " + width + "x" + height + " at " + x + "," + y);
    }
}
