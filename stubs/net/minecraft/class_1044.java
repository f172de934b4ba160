package net.minecraft;

/** Stand-in for Minecraft's AbstractTexture: its filter settings. */
public abstract class class_1044 {

    protected boolean blur;
    protected boolean mipmap;

    public void method_4527(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }
}
