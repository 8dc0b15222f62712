// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Object root;

    public FileConfiguration(Path file) {
        try {
            root = new Yaml().load(Files.readString(file));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number value ? value.intValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number value ? value.doubleValue() : def; }
    /**
     * Turns every entry, maps and nulls included, into text, where Bukkit keeps only strings and
     * primitive values.
     */
    public List<String> getStringList(String path) { return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of(); }
}
