package dev.lorbetra.pack;

import dev.lorbetra.LorbeTra;
import dev.lorbetra.config.FontConfig;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.install.InstalledFont;

import net.minecraft.class_310;

/**
 * Activates fonts by storing the choice in the config and reloading resources, which rebuilds
 * the generated pack.
 */
public final class FontApplier {

    private static boolean dirty;

    private FontApplier() {
    }

    /** Request a resource reload on the next call to {@link #reloadIfDirty()}. */
    public static void markDirty() {
        dirty = true;
    }

    /** Reloads resources if a reload was requested. */
    public static void reloadIfDirty() {
        if (dirty) {
            // Cleared before reloading, so a request made during the reload is kept for the next
            // call.
            dirty = false;
            reload();
        }
    }

    /** Activate an installed font, or restore Minecraft's default when the id is blank. */
    public static void apply(String fontId) {
        FontConfig config = FontConfig.get();
        // A null id is stored as "", so the active id is never null. Blank means Minecraft's
        // default.
        config.activeFontId = fontId == null ? "" : fontId;
        config.save();
        // This reload also covers any pending request.
        dirty = false;
        reload();
    }

    public static void resetToVanilla() {
        apply("");
    }

    public static void reload() {
        LorbeTra.LOG.info("Reloading resources to apply font settings");
        // The generated pack is rebuilt as part of this reload.
        class_310.method_1551().method_1521();
    }

    /** The active font, or null when Minecraft's default is in use. */
    public static InstalledFont active() {
        String id = FontConfig.get().activeFontId();
        // An id that no longer maps to an installed font also yields null.
        return id.isBlank() ? null : FontLibrary.get(id);
    }

    public static boolean isActive(String fontId) {
        return fontId != null && fontId.equals(FontConfig.get().activeFontId());
    }

}
