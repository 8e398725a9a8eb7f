/*
 * Lets vaults be opened again by removing players from each vault's rewarded list. On enable it
 * creates the Adventure audiences, loads the config and data YAML files into static fields and a
 * per-day schedule map, starts the ResetClock timer, and registers the fv commands and this
 * listener. Vault locations are added to the tracked set when players click vaults, when chunks
 * load, or when players cross into another chunk, and saveConfigData writes that set back to the
 * data file on disable. Opening an active vault while holding a trial key resets it, either at
 * once or after a delay, for that player or for everyone, depending on the config flags.
 */
package com.meldezo.forgetfulVaults;

import com.meldezo.forgetfulVaults.util.FVUtils;
import com.meldezo.forgetfulVaults.util.ResetType;

import dev.dejvokep.boostedyaml.block.implementation.Section;
import dev.jorel.commandapi.CommandAPI;
import dev.jorel.commandapi.CommandAPIBukkitConfig;

import io.github.pro4d.boostedyaml.YamlConfig;

import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;

import net.kyori.adventure.platform.bukkit.BukkitAudiences;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.type.Vault;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class ForgetfulVaults extends JavaPlugin implements Listener {
    @Getter
    private static ForgetfulVaults instance;
    /**
     * Null before onEnable and after onDisable; adventure() throws IllegalStateException in those
     * states instead of returning null.
     */
    private BukkitAudiences adventure;

    @NonNull
    public BukkitAudiences adventure() {
        if (this.adventure == null) {
            throw new IllegalStateException("Tried to access Adventure when the plugin was disabled!");
        }
        return this.adventure;
    }

    /**
     * Set in onEnable. readConfigValues reloads both files and refreshes every static value below,
     * so ResetClock and the commands always read the current settings through these fields.
     */
    public static YamlConfig CONFIG, DATA;
    // Config values
    public static boolean GLOBAL_RESET, INSTANT_RESET, ANNOUNCE_SCHEDULED_RESET;
    /**
     * Delay in seconds before a reset after opening. onVaultInteract converts it to ticks by
     * multiplying by 20 and ignores values of 0 or less.
     */
    public static int RESET_AFTER_OPEN;
    /**
     * SCHEDULE_TIMEZONE is either the literal LOCAL, meaning the server's default zone, or an ID
     * already accepted by ZoneId.of, so ResetClock can call ZoneId.of without catching.
     */
    public static String SCHEDULED_RESET_ANNOUNCEMENT_MSG, SCHEDULE_TIMEZONE;
    /**
     * Never null after readConfigValues, because unknown or blank names fall back to ALL.
     */
    public static ResetType RESET_VAULT_TYPES;

    // Timed resets -> which days have them -> times
    @Getter(AccessLevel.PUBLIC)
    private Map<DayOfWeek, Set<LocalTime>> scheduled;
    @Getter(AccessLevel.PUBLIC)
    private Set<Location> tracked;

    @Override
    public void onLoad(){
        CommandAPI.onLoad(new CommandAPIBukkitConfig(this).verboseOutput(false).silentLogs(true));
    }

    @Override
    @SuppressWarnings("all")
    public void onEnable() {
        instance = this;
        adventure = BukkitAudiences.create(instance);
        CommandAPI.onEnable();

        // Both collections must exist before readConfigValues, which clears and refills them.
        scheduled = new HashMap<>();
        tracked = new HashSet<>();
        CONFIG = new YamlConfig(this, "config", null);
        DATA = new YamlConfig(this, "data", null);
        readConfigValues();

        final int INTERVAL = 20;
        // First run after 1 tick, then every INTERVAL * 20 = 400 ticks, which is 20 seconds at 20
        // ticks per second. Because ResetClock matches on hour and minute, the timer normally
        // lands in each scheduled minute several times, and lastAnnounced keeps the reset from
        // repeating.
        new ResetClock(this).runTaskTimer(this, 1, INTERVAL * 20); // checks the schedule every 20 seconds
        new RefreshVaultCmds(this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    public void readConfigValues() {
        // Rereading from disk lets the reload command pick up edits. Clearing scheduled stops
        // deleted times from surviving a reload.
        CONFIG.reload();
        this.scheduled.clear();
        Section timesSection = CONFIG.getSection("timed-reset");
        // A missing timed-reset section is created empty, so the loop below finds no days.
        if (timesSection == null) {
            timesSection = CONFIG.createSection("timed-reset");
        }
        // Keys are matched to DayOfWeek without regard to case, e.g. monday becomes MONDAY.
        // Unknown keys are skipped silently.
        for (String day : timesSection.getRoutesAsStrings(false)) {
            DayOfWeek dayOfWeek;
            try {
                dayOfWeek = DayOfWeek.valueOf(day.toUpperCase());
            } catch (IllegalArgumentException noSuchDay) {
                continue;
            }
            for (String timeString : timesSection.getStringList(day)) {
                LocalTime time;
                try {
                    // Accepts ISO times such as 14:30 or 14:30:15. Seconds do not matter later,
                    // because ResetClock compares only hour and minute. Unparseable entries are
                    // skipped.
                    time = LocalTime.parse(timeString);
                } catch (DateTimeException invalidValue) {
                    continue;
                }
                // Duplicate times for a day collapse into one entry of the set.
                this.scheduled.put(dayOfWeek, addTimeToDay(dayOfWeek, time));
            }
        }

        // Instant resets
        GLOBAL_RESET = CONFIG.getBoolean("global-reset");
        INSTANT_RESET = CONFIG.getBoolean("instant-reset");
        RESET_AFTER_OPEN = CONFIG.getInt("reset-after-open");
        // Scheduled Resets
        ANNOUNCE_SCHEDULED_RESET = CONFIG.getBoolean("announce-scheduled-reset");
        SCHEDULED_RESET_ANNOUNCEMENT_MSG = CONFIG.getString("scheduled-reset-announcement-msg");
        // Blank, missing or LOCAL in any case means the server's default zone. Any other value
        // must be a valid zone ID; otherwise the error is logged and LOCAL is used.
        String timezone = CONFIG.getString("timezone-id", "LOCAL");
        if (timezone == null || timezone.isEmpty() || timezone.equalsIgnoreCase("LOCAL")) {
            SCHEDULE_TIMEZONE = "LOCAL";
        }else {
            try {
                SCHEDULE_TIMEZONE = ZoneId.of(timezone).getId();
            } catch (DateTimeException dte) {
                final String prefix = "&6[ForgetfulVaults]&r";
                FVUtils.log("{prefix} &cInvalid timezone input: &r{input}".replace("{prefix}", prefix)
                        .replace("{input}", timezone));
                FVUtils.log("{prefix} &bValid timezone names can be seen at: &a{link}".replace("{prefix}", prefix)
                        .replace("{link}", "https://en.wikipedia.org/wiki/List_of_tz_database_time_zones#List"));
                FVUtils.log("{prefix} &eDefaulting to use local server time.".replace("{prefix}", prefix));
                SCHEDULE_TIMEZONE = "LOCAL";
            }
        }
        String resetType = CONFIG.getString("only-reset-type", "ALL");
        if (resetType == null || resetType.isEmpty()) {
            RESET_VAULT_TYPES = ResetType.ALL;
        } else {
            // A null result, meaning the name matched no type, falls back to ALL.
            ResetType type = ResetType.getTypeByName(resetType);
            RESET_VAULT_TYPES = type == null ? ResetType.ALL : type;
        }

        //cache data
        this.tracked.clear();
        DATA.reload();
        for (String l : DATA.getStringList("vault-locations")) {
            Location loc = FVUtils.stringToLocation(l);
            if (loc == null || loc.getBlock().getType() != Material.VAULT) {
                continue;
            }
            this.tracked.add(loc);
        }
    }

    public Set<LocalTime> getTimesForDay(DayOfWeek day) {
        // An absent day yields a new empty set that is not stored in the map, so a caller that
        // adds to it must put it back, as addTimeToDay does.
        return this.scheduled.getOrDefault(day, new HashSet<>());
    }

    /**
     * Stores the set back so that the day becomes a key in scheduled even when it is new.
     */
    private Set<LocalTime> addTimeToDay(DayOfWeek day, LocalTime time) {
        Set<LocalTime> times = getTimesForDay(day);
        times.add(time);
        this.scheduled.put(day, times);
        return times;
    }

    @Override
    public void onDisable() {
        // Data is saved first, whether or not Adventure was ever created.
        saveConfigData();

        if (this.adventure == null) {
            return;
        }
        adventure.close();
        this.adventure = null;
    }

    public void saveConfigData() {
        // A location that serializes to null becomes an empty string and is removed on the next
        // line. The copy into an ArrayList is needed because Stream.toList returns an unmodifiable
        // list, on which removeIf would throw.
        List<String> knownVaultLocations = new ArrayList<>(tracked.stream().map(l -> Objects.requireNonNullElse(FVUtils.locationToString(l), "")).toList());
        knownVaultLocations.removeIf(String::isEmpty);
        // The list replaces the whole previous value, so locations no longer in tracked disappear
        // from the file.
        DATA.set("vault-locations", knownVaultLocations);
        DATA.save();
    }

    @EventHandler //instant or delayed reset after opening
    private void onVaultInteract(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.VAULT) {
            return;
        }
        // Any clicked vault is tracked, even an inactive one or one filtered out below, so
        // scheduled resets can still find it.
        tracked.add(block.getLocation());
        Vault vault = (Vault) block.getBlockData();
        // Vaults in any state other than ACTIVE are ignored.
        if (vault.getVaultState() != Vault.State.ACTIVE) {
            return;
        }
        // With ALL, neither branch applies, so both kinds of vault pass.
        if (RESET_VAULT_TYPES == ResetType.OMINOUS) {
            if (!vault.isOminous()) {
                return;
            }
        } else if (RESET_VAULT_TYPES == ResetType.REGULAR) {
            if (vault.isOminous()) {
                return;
            }
        }
        ItemStack held = event.getItem();
        // Either key passes for either kind of vault.
        if (held == null || (held.getType() != Material.TRIAL_KEY && held.getType() != Material.OMINOUS_TRIAL_KEY)) {
            return;
        }

        // Even the instant reset is scheduled for the next tick instead of running inside the
        // handler, so it happens after this interaction has been handled.
        if (INSTANT_RESET) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (GLOBAL_RESET) {
                        clearRewardedPlayers(block);
                    }else {
                        removeRewardedPlayers(block, event.getPlayer());
                    }
                }
            }.runTask(this);
        } else if (RESET_AFTER_OPEN > 0) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    // GLOBAL_RESET is read when the task runs, not when the vault was opened, so a
                    // reload during the delay changes which reset is done.
                    if (GLOBAL_RESET) {
                        clearRewardedPlayers(block);
                    } else {
                        // The player captured from the event is removed even if they have since
                        // logged out, because only their UUID is used.
                        removeRewardedPlayers(block, event.getPlayer());
                    }
                }
            }.runTaskLater(this, RESET_AFTER_OPEN * 20L);
        }

    }

    @EventHandler
    private void loadChunk(ChunkLoadEvent event) {
        // Every vault tile entity in a newly loaded chunk is tracked.
        for (BlockState tile : event.getChunk().getTileEntities()) {
            Block block = tile.getBlock();
            if (block.getType() != Material.VAULT) {
                continue;
            }
            tracked.add(block.getLocation());
        }
    }

    @EventHandler
    private void playerMoveChunk(PlayerMoveEvent event) {
        // Returns early for moves within one chunk, so only the destination chunk is scanned, and
        // only on a chunk change.
        if (event.getFrom().getChunk().getChunkKey() == event.getTo().getChunk().getChunkKey()) { //only act when entering a new chunk
            return;
        }
        for (BlockState tile : event.getTo().getChunk().getTileEntities()) {
            Block block = tile.getBlock();
            if (block.getType() != Material.VAULT) {
                continue;
            }
            tracked.add(block.getLocation());
        }
    }

    // Works for ALL Vault blocks
    public void clearRewardedPlayers(Block block) {
        // Non-vault blocks are ignored. The rewarded set is copied before removing, so the loop
        // never iterates over the collection it modifies.
        if (block.getState() instanceof org.bukkit.block.Vault vault) {
            Set<UUID> rewarded = new HashSet<>(vault.getRewardedPlayers());
            rewarded.forEach(vault::removeRewardedPlayer);
            // getState returns a snapshot, so without update the removals would stay on the
            // snapshot and never reach the world.
            vault.update();
            return;
        }
    }

    /**
     * Removes only this player's UUID, so that player can open the vault again while other
     * rewarded players stay blocked.
     */
    public void removeRewardedPlayers(Block block, Player player) {
        if (block.getState() instanceof org.bukkit.block.Vault vault) {
            vault.removeRewardedPlayer(player.getUniqueId());
            vault.update();
        }
    }
}
