/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: settings read from a YAML
 * file by SnakeYAML.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Empty when the file is missing or cannot be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Map<Object, Object> root = new Yaml().load(reader);
                if (root != null) {
                    config.root = root;
                }
            } catch (IOException e) {
                Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }
}
