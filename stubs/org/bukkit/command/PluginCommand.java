// Stand-in for the Paper API.
package org.bukkit.command;

import org.bukkit.entity.Player;

public class PluginCommand {

    public interface Executor {
        /**
         * Bukkit passes a CommandSender here, not a Player.
         */
        boolean onCommand(Player sender, PluginCommand command, String label, String[] args);
    }

    public Executor executor;

    public void setExecutor(Executor executor) { this.executor = executor; }
}
