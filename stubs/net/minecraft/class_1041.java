package net.minecraft;

/** Stand-in for Minecraft's Window: a 1920x1080 window with its GUI scale. */
public final class class_1041 {

    private double guiScale = 2;

    public double method_4495() {
        return guiScale;
    }

    /** Host side: the player's GUI scale setting. */
    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
    }

    public int scaledWidth() {
        return (int) Math.ceil(1920 / guiScale);
    }

    public int scaledHeight() {
        return (int) Math.ceil(1080 / guiScale);
    }
}
