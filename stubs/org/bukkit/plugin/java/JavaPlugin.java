// Stand-in for the Paper API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    // Set by the server before onEnable.
    public Server server;
    public Path configFile;
    private FileConfiguration config;

    public abstract void onEnable();
    public abstract void onDisable();
    public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getGlobal(); }
    public PluginCommand getCommand(String name) { return server.commands.get(name); }
    /**
     * Unlike Bukkit, no defaults from the bundled config.yml are attached, so missing keys give
     * the caller's default.
     */
    public FileConfiguration getConfig() { return config != null ? config : (config = new FileConfiguration(configFile)); }
    public void reloadConfig() { config = new FileConfiguration(configFile); }

    public void saveDefaultConfig() {
        try {
            Files.createDirectories(configFile.getParent());
            if (Files.notExists(configFile)) {
                Files.copy(getClass().getResourceAsStream("/config.yml"), configFile);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
