package net.minecraft;

/** Stand-in for Minecraft's Component (Text): a text that the stand-in can spell out in English. */
public interface class_2561 {

    /** The plain text, translations resolved. */
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }
}
