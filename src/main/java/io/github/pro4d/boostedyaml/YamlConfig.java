/*
 * Keeps one BoostedYAML document tied to a file. The constructor loads it at once, so getters work
 * right after construction. set changes only the in-memory document, and save must follow for the
 * change to reach the file. Read and save failures are logged, not thrown. If the first load
 * fails, document stays null and every later call fails.
 */
package io.github.pro4d.boostedyaml;

import dev.dejvokep.boostedyaml.YamlDocument;
import dev.dejvokep.boostedyaml.block.implementation.Section;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

// <data folder>[/folder]/<name>.yml, created from the jar's <name>.yml when missing
public class YamlConfig {
    private final JavaPlugin plugin;
    private final File file;
    private YamlDocument document;

    public YamlConfig(JavaPlugin plugin, String name, String folder) {
        this.plugin = plugin;
        this.file = new File(folder == null ? plugin.getDataFolder() : new File(plugin.getDataFolder(), folder), name + ".yml");
        reload();
    }

    public void reload() {
        // The default is looked up by the file's bare name, so a file in a subfolder still takes
        // the jar's top-level resource. A missing resource is null, which try-with-resources
        // accepts and does not close.
        try (InputStream resource = plugin.getResource(file.getName())) {
            // An existing file is never overwritten, so reload keeps the user's edits and only
            // fills in a missing file.
            if (!file.exists() && resource != null) {
                // Creates the data folder and subfolder on a first run, because Files.copy fails
                // when the parent directory is missing.
                file.getParentFile().mkdirs();
                Files.copy(resource, file.toPath());
            }
            document = YamlDocument.create(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not read " + file + ": " + e);
        }
    }

    public void save() {
        try {
            document.save();
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save " + file + ": " + e);
        }
    }

    public Section getSection(String route) {
        return document.getSection(route);
    }

    public Section createSection(String route) {
        return document.createSection(route);
    }

    public boolean getBoolean(String route) {
        return document.getBoolean(route);
    }

    public int getInt(String route) {
        return document.getInt(route);
    }

    public String getString(String route) {
        return document.getString(route);
    }

    public String getString(String route, String def) {
        return document.getString(route, def);
    }

    public List<String> getStringList(String route) {
        return document.getStringList(route);
    }

    public void set(String route, Object value) {
        document.set(route, value);
    }
}
