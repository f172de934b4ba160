package net.minecraft;

/** Stand-in for Minecraft's SharedConstants: the running version, 1.21.1. */
public final class class_155 {

    private class_155() {
    }

    public static class_6489 method_16673() {
        // 1.21.1 reads client resources of pack format 34
        return type -> 34;
    }
}
