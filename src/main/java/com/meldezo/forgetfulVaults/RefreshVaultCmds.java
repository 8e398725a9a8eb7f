/*
 * Builds the fv command under the admin permission and registers it; each subcommand reuses the
 * plugin's reset methods. refresh resets one vault at a block position, either for selected
 * players or for everyone. refresh-loaded clears every tracked vault and then every vault tile
 * entity in loaded chunks, optionally only ominous ones. reload rereads config and data through
 * readConfigValues. The constructor attaches all three subcommands before calling register.
 */
package com.meldezo.forgetfulVaults;

import com.meldezo.forgetfulVaults.util.FVUtils;

import dev.jorel.commandapi.CommandAPICommand;
import dev.jorel.commandapi.arguments.ArgumentSuggestions;
import dev.jorel.commandapi.arguments.BooleanArgument;
import dev.jorel.commandapi.arguments.EntitySelectorArgument;
import dev.jorel.commandapi.arguments.LocationArgument;
import dev.jorel.commandapi.arguments.LocationType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.type.Vault;
import org.bukkit.entity.Player;

public class RefreshVaultCmds {
    private final ForgetfulVaults plugin;
    private final CommandAPICommand mainCommand;
    /**
     * Set on the fv root, so every subcommand reached through it requires this permission as well.
     */
    private static final String ADMIN_PERM = "forgetvaults.admin";

    public RefreshVaultCmds(ForgetfulVaults inst) {
        plugin = inst;
        mainCommand = new CommandAPICommand("fv").withPermission(ADMIN_PERM);
        refreshBlock();
        refreshLoaded();
        reload();
        // Runs after the three builders, so the registered command includes all subcommands.
        mainCommand.register(plugin);
    }

    private void refreshBlock() {
        mainCommand.withSubcommand(new CommandAPICommand("refresh")
                .withArguments(new LocationArgument("pos", LocationType.BLOCK_POSITION))
                .withOptionalArguments(new EntitySelectorArgument.ManyPlayers("target"))
                .executes((sender, args) -> {
                    // The argument yields a block-aligned Location, and a null is reported to the
                    // sender instead of being used.
                    Location location = (Location) args.get("pos");
                    if (location == null) {
                        FVUtils.sendMessage(sender, "&#dc2b2bCould not get block location input");
                        return;
                    }
                    // When no target is given, the global refresh branch below is taken.
                    List<Player> targets = (List<Player>) args.getOptional("target").orElse(null);

                    Block block = location.getBlock();
                    if (block.getType() != Material.VAULT) {
                        FVUtils.sendMessage(sender, "&#dc2b2bThe requested block is not a Vault!");
                        return;
                    }
                    // Inserted into the messages, e.g. Refreshed the Ominous Vault at 10, 64, -3
                    // for the player's name. It stays empty for regular vaults.
                    String ominous = "";
                    if (((Vault) block.getBlockData()).isOminous()) {
                        ominous = "&#29ccccOminous&#e7721e ";
                    }

                    if (targets != null) {
                        // Each target is removed separately and gets its own confirmation line to
                        // the sender.
                        for (Player player : targets) {
                            this.plugin.removeRewardedPlayers(block, player);
                            FVUtils.sendMessage(sender, "&#e7721eRefreshed the {ominous}Vault at &r&l{x}&r, &l{y}&r, &l{z}&r &#e7721efor &r&l{player}"
                                    .replace("{ominous}", ominous)
                                    .replace("{x}", String.valueOf(block.getX()))
                                    .replace("{y}", String.valueOf(block.getY()))
                                    .replace("{z}", String.valueOf(block.getZ()))
                                    .replace("{player}", player.getName()));
                        }
                    }else {
                        // With no targets, every rewarded player is cleared from this vault.
                        this.plugin.clearRewardedPlayers(block);
                        FVUtils.sendMessage(sender, "&#e7721eGlobally refreshed the {ominous}Vault at &r&l{x}&r, &l{y}&r, &l{z}"
                                .replace("{ominous}", ominous)
                                .replace("{x}", String.valueOf(block.getX()))
                                .replace("{y}", String.valueOf(block.getY()))
                                .replace("{z}", String.valueOf(block.getZ())));
                    }
                }));
    }

    private void refreshLoaded() {
        mainCommand.withSubcommand(new CommandAPICommand("refresh-loaded")
                .withOptionalArguments(new BooleanArgument("ominous")
                        .replaceSuggestions(ArgumentSuggestions.strings("<ominous-only>")))
                .executes((sender, args) -> {
                    // Defaults to false, so every kind of vault is refreshed. Unlike scheduled
                    // resets, this command ignores the only-reset-type setting.
                    boolean ominousOnly = (boolean) args.getOptional("ominous").orElse(false);

                    // Holds the locations reset from the tracked set, so the chunk scan below does
                    // not clear the same vault twice.
                    Set<Location> alreadyReset = new HashSet<>();
                    for (Location loc : plugin.getTracked()) {
                        Block block = loc.getBlock();
                        // Tracked entries that no longer hold a vault are skipped but remain in
                        // the set.
                        if (block.getType() != Material.VAULT) {
                            continue;
                        }
                        if (ominousOnly && !((Vault) block.getBlockData()).isOminous()) {
                            continue;
                        }
                        plugin.clearRewardedPlayers(block);
                        alreadyReset.add(loc);
                    }

                    // This second pass catches vaults in loaded chunks that were never tracked.
                    // They are reset but not added to tracked.
                    for (World world : Bukkit.getWorlds()) {
                        for (Chunk chunk : world.getLoadedChunks()) {
                            for (BlockState tileEntity : chunk.getTileEntities()) {
                                Block block = tileEntity.getBlock();
                                Location loc = block.getLocation();
                                if (block.getType() != Material.VAULT || alreadyReset.contains(loc)) {
                                    continue;
                                }
                                // The same filter as the tracked loop, stated positively: reset
                                // when not limited to ominous vaults, or when the vault is
                                // ominous.
                                if (!ominousOnly || ((Vault) block.getBlockData()).isOminous()) {
                                    plugin.clearRewardedPlayers(block);
                                    alreadyReset.add(loc);
                                }
                            }
                        }
                    }

                    // Sent however many vaults were reset, including none.
                    FVUtils.sendMessage(sender, "&#e7721eRefreshed all currently loaded Vaults!");
                }));
    }

    private void reload() {
        mainCommand.withSubcommand(new CommandAPICommand("reload")
                .executes((sender, args) -> {
                    // Rebuilds the schedule, the static settings and the tracked set. The running
                    // ResetClock sees the new values on its next run, because it reads them from
                    // the plugin each time.
                    plugin.readConfigValues();
                    FVUtils.sendMessage(sender, "&#e7721eReloaded ForgetVault's configs!");
                }));
    }
}
