package net.minecraft;

/** Stand-in for Minecraft's NativeImage: pixels held in memory, ABGR. */
public final class class_1011 {

    private final int width;
    private final int[] pixels;

    public class_1011(int width, int height, boolean calloc) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public void method_4305(int x, int y, int abgr) {
        pixels[y * width + x] = abgr;
    }
}
