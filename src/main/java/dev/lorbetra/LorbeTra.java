/*
 * Holds the mod id, its display name and one shared SLF4J logger named after the display name; the
 * class cannot be instantiated.
 */
package dev.lorbetra;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared constants and logger of the mod.
 */
public final class LorbeTra {

    public static final String MOD_ID = "i_want_a_better_font";
    public static final String MOD_NAME = "I-Want-A-Better-Font";

    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    private LorbeTra() {
    }
}
