package net.minecraft;

/** Stand-in for Minecraft's DynamicTexture: a texture over an image made at run time. */
public class class_1043 extends class_1044 {

    private final class_1011 pixels;

    public class_1043(class_1011 pixels) {
        this.pixels = pixels;
    }
}
