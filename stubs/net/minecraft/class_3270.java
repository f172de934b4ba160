package net.minecraft;

import com.google.gson.JsonObject;

/** Stand-in for Minecraft's MetadataSectionSerializer: reads one section of pack.mcmeta. */
public interface class_3270<T> {

    String method_14420();

    T method_14421(JsonObject json);
}
