package net.minecraft;

import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's MutableComponent: a literal or a translation key with its arguments,
 * then its siblings. Keys resolve from every assets/&lt;namespace&gt;/lang/en_us.json on the
 * classpath, as the game's language does; an unknown key shows as the key.
 */
public class class_5250 implements class_2561 {

    /**
     * Filled once and never reloaded, unlike the game's language, which reloads with resources.
     */
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String sibling) {
        return method_10852(class_2561.method_43470(sibling));
    }

    /** Colours are not drawn by the stand-in. */
    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_2583 getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        String pattern = language().get(key);
        if (pattern == null) {
            return key;
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof class_2561 component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            // The game accepts only %s, %n$s and %% in translations and fails on others such as
            // %d, which String.format here accepts.
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                for (URL assets : Collections.list(class_5250.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        // Only en_us is read; the game also lays the selected language over it.
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                            JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                                    .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the language files", e);
            }
            language = entries;
        }
        return language;
    }
}
