// Stand-in for the Paper API: the server. It loads the plug-in that plugin.yml names and runs its ticks on demand.
package org.bukkit;

import dev.dejvokep.boostedyaml.YamlDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private final File pluginsFolder;
    /**
     * Only one world, unlike a default Paper server, which also makes world_nether and
     * world_the_end.
     */
    private final List<World> worlds = List.of(new World("world"));
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, BiConsumer<CommandSender, String[]>> commands = new HashMap<>();
    private final Map<BukkitRunnable, Long> tasks = new LinkedHashMap<>(); // task -> the tick it runs at
    private long currentTick;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public JavaPlugin load() throws Exception {
        YamlDocument description = YamlDocument.create(getClass().getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, description.getString("name")));
        plugin.onLoad();
        plugin.onEnable();
        System.out.println("Enabled " + description.getString("name"));
        return plugin;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public void join(String name) {
        Player player = new Player(name, new Location(worlds.get(0), 0, 64, 0));
        players.put(name, player);
        player.getLocation().getChunk();
    }

    public void register(String name, BiConsumer<CommandSender, String[]> command) {
        commands.put(name, command);
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        commands.getOrDefault(words[0], (to, args) -> to.sendMessage("Unknown command: " + words[0]))
                .accept(sender, Arrays.copyOfRange(words, 1, words.length));
    }

    public void schedule(BukkitRunnable task, long delay) {
        tasks.put(task, currentTick + Math.max(1, delay));
    }

    /**
     * Ticks run only when called, unlike a real server, which ticks by itself twenty times a
     * second.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitRunnable task : new ArrayList<>(tasks.keySet())) {
                if (tasks.get(task) == currentTick) {
                    tasks.remove(task);
                    if (task.getPeriod() > 0) {
                        schedule(task, task.getPeriod());
                    }
                    task.run();
                }
            }
        }
    }
}
