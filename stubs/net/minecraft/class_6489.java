package net.minecraft;

/** Stand-in for Minecraft's WorldVersion: the pack format it reads for each pack type. */
public interface class_6489 {

    int method_48017(class_3264 type);
}
