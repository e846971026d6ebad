// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File configFile;
    private Map<String, PluginCommand> commands;
    private Logger logger;
    private FileConfiguration config;

    public final void init(Server server, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        this.commands = commands;
        // A plain logger named after the data folder; Bukkit's prefixes each message with the
        // plug-in name.
        this.logger = Logger.getLogger(dataFolder.getName());
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        // No defaults from the bundled config.yml are attached, so missing keys fall to the
        // caller's default; Bukkit attaches them.
        if (config == null) {
            config = new FileConfiguration();
            if (configFile.exists()) {
                io(() -> config.load(configFile));
            }
        }
        return config;
    }

    public void saveConfig() {
        io(() -> getConfig().save(configFile));
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath()));
        }
    }

    private interface IO {
        void run() throws IOException;
    }

    private static void io(IO action) {
        try {
            action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
