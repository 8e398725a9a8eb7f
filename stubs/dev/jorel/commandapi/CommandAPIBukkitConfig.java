// Stand-in for CommandAPI: its settings, which the stand-in has no use for.
package dev.jorel.commandapi;

import org.bukkit.plugin.java.JavaPlugin;

public class CommandAPIBukkitConfig {
    public CommandAPIBukkitConfig(JavaPlugin plugin) {
    }

    public CommandAPIBukkitConfig verboseOutput(boolean verbose) {
        return this;
    }

    public CommandAPIBukkitConfig silentLogs(boolean silent) {
        return this;
    }
}
