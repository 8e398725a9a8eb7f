// Stand-in for the Paper server's console (see the README): it loads the plug-in, runs the lines of standard input
// until "stop" or their end, then disables the plug-in.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Vault;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        JavaPlugin plugin = server.load();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        plugin.onDisable();
    }

    public static void run(Server server, String line) {
        String[] words = line.split(" +");
        World world = server.getWorlds().get(0);
        Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
        switch (words[0]) {
            case "vault" -> block(world, words, 1).setType(Material.VAULT,
                    new Vault(Vault.State.ACTIVE, line.endsWith(" ominous")));
            case "join" -> server.join(words[1]);
            case "move" -> {
                Location to = block(world, words, 2).getLocation();
                to.getChunk();
                server.getPluginManager().callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
                player.teleport(to);
            }
            case "open" -> {
                Block block = block(world, words, 2);
                boolean ominous = block.getBlockData() instanceof Vault vault && vault.isOminous();
                // Cancellation of this event is never checked, so the vault below can still open,
                // unlike Paper, where a cancelled click does not use the block.
                server.getPluginManager().callEvent(new PlayerInteractEvent(player,
                        new ItemStack(ominous ? Material.OMINOUS_TRIAL_KEY : Material.TRIAL_KEY), block));
                // As in the game, an ACTIVE vault rewards each player once
                boolean opened = block.getState() instanceof org.bukkit.block.Vault state
                        && ((Vault) block.getBlockData()).getVaultState() == Vault.State.ACTIVE
                        && state.addRewardedPlayer(player.getUniqueId()) && state.update();
                System.out.println("The vault " + (opened ? "opened" : "did not open") + " for " + words[1]);
            }
            case "rewarded" -> {
                Set<UUID> rewarded = ((org.bukkit.block.Vault) block(world, words, 1).getState()).getRewardedPlayers();
                System.out.println("Rewarded:" + server.getOnlinePlayers().stream()
                        .filter(online -> rewarded.contains(online.getUniqueId()))
                        .map(online -> " " + online.getName()).collect(Collectors.joining()));
            }
            case "tick" -> server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "as" -> server.dispatchCommand(player, line.split(" +", 3)[2]);
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static Block block(World world, String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }
}
