// Stand-in for the Paper API: a plug-in, with its data folder and jar resources.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Here init sets server and data folder, which Paper's plugin loader sets itself.
 */
public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;

    public void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }
}
