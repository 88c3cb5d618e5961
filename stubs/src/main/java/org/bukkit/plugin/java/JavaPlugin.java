/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a plugin's main class,
 * which the server creates, names from its plugin.yml and enables.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

    private String name;
    private FileConfiguration config;

    public final void init(String name) {
        this.name = name;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    private File getConfigFile() {
        return new File("plugins" + File.separator + name + File.separator + "config.yml");
    }

    /** plugins/<name>/config.yml, read once per plugin instance. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(getConfigFile());
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(getConfigFile());
        } catch (IOException e) {
            Bukkit.getLogger().severe("Cannot save " + getConfigFile() + ": " + e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
