// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    /**
     * Keys are whole paths; Bukkit nests at each dot.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number value ? value.intValue() : def;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void load(File file) throws IOException {
        values.putAll(new Yaml().<Map<String, Object>>load(Files.readString(file.toPath())));
    }

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), new Yaml().dumpAsMap(values));
    }
}
