/*
 * Starts the health indicator when the plug-in is enabled, clears it when the plug-in is disabled,
 * and handles the reload command. On enable, the default config is written if it is missing, then
 * the indicator is built with this plug-in, registered for events, and asked to update all
 * players.
 */
package xyz.telritec.enhancedHealthIndicator;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class EnhancedHealthIndicator extends JavaPlugin {
    private HealthIndicator healthIndicator;

    @Override
    public void onEnable() {
        // This runs before HealthIndicator is constructed, so config.yml exists on disk by the
        // time anything reads it.
        saveDefaultConfig();
        healthIndicator = new HealthIndicator(this);
        Bukkit.getPluginManager().registerEvents(healthIndicator, this);
        healthIndicator.updateAll();
    }

    @Override
    public void onDisable() {
        // The server saves the main scoreboard, so the objective must not stay on it.
        healthIndicator.clearAll();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for any other arguments makes the server send the command's usage text.
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }
        // The file is reread before healthIndicator.reload runs, so the reload works from the
        // current file.
        reloadConfig();
        healthIndicator.reload();
        sender.sendMessage("Config reloaded.");
        return true;
    }
}
