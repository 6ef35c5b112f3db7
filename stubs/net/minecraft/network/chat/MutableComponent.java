// Stand-in for Minecraft 1.21.1 (plain): a translatable text (its style is not kept).
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> lang;

    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // The format is ignored in this stub. In the game, withStyle applies it to this
        // component's style and returns the same component.
        return this;
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(key, args);
    }

    @Override
    public String getString() {
        String format = lang().getOrDefault(key, key);
        Matcher m = ARG.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override
    public String toString() {
        // Gives the resolved text here, unlike the game, which prints the component's structure.
        return getString();
    }

    /** Every assets/<ns>/lang/en_us.json on the classpath, read once. */
    private static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = MutableComponent.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path file : (Iterable<Path>) namespaces.map(ns -> ns.resolve("lang/en_us.json"))::iterator)
                            if (Files.isRegularFile(file))
                                try (Reader reader = Files.newBufferedReader(file)) {
                                    read(reader, map);
                                }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return lang = map;
    }

    private static void read(Reader reader, Map<String, String> map) {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
    }
}
