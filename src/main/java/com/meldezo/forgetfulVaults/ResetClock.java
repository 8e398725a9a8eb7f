/*
 * Performs the weekly scheduled resets as a repeating timer task. Each run takes the current time
 * in the configured zone. When the hour and minute match one of today's scheduled times, it clears
 * every rewarded player from tracked vaults and from vault tile entities in loaded chunks,
 * filtered by the configured vault type, and then may broadcast an announcement. Runs come every
 * 20 seconds, so lastAnnounced blocks repeat resets within the same minute.
 */
package com.meldezo.forgetfulVaults;

import com.meldezo.forgetfulVaults.util.FVUtils;
import com.meldezo.forgetfulVaults.util.ResetType;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.type.Vault;
import org.bukkit.scheduler.BukkitRunnable;

// Class for scheduled ticks
public class ResetClock extends BukkitRunnable {
    private final ForgetfulVaults plugin;
    /**
     * Scheduled time of the last reset, or null. It is cleared by the first run that falls in a
     * different minute.
     */
    private LocalTime lastAnnounced;
    public ResetClock(ForgetfulVaults inst) {
        this.plugin = inst;
        this.lastAnnounced = null;
    }

    @Override
    public void run() {
        // Current day & time (dynamic)
        ZonedDateTime now;
        final String timezone = ForgetfulVaults.SCHEDULE_TIMEZONE;
        // Any value other than LOCAL was already validated in readConfigValues.
        if (timezone.equalsIgnoreCase("LOCAL")) {
            now = ZonedDateTime.now();
        }else {
            now = ZonedDateTime.now(ZoneId.of(timezone));
        }
        final DayOfWeek today = now.getDayOfWeek();
        // Days with no valid times are absent from the map, so on those days every run stops here.
        if (!this.plugin.getScheduled().containsKey(today)) {
            return;
        }
        final LocalDateTime current = now.toLocalDateTime();
        // Example: a reset at 09:00 sets lastAnnounced to 09:00. Runs at 09:00:20 and 09:00:40
        // return early, and the first run at 09:01 clears the field.
        if (lastAnnounced != null) {
            // Skips while still in the same minute as the last reset
            if (lastAnnounced.getHour() == current.getHour() && lastAnnounced.getMinute() == current.getMinute()) {
                return;
            }
            this.lastAnnounced = null;
        }

        // Reseting elements from scheduled times (static)
        for (LocalTime time : this.plugin.getTimesForDay(today)) {
            // checks if current time equals scheduled time
            if (time.getHour() != current.getHour() || time.getMinute() != current.getMinute()) {
                continue;
            }

            // Reset cached tiles
            Set<Location> alreadyReset = new HashSet<>();
            for (Location loc : this.plugin.getTracked()) {
                Block block = loc.getBlock();
                if (block.getType() != Material.VAULT) {
                    continue;
                }
                Vault vault = (Vault) block.getBlockData();
                // ALL applies no filter, and the same type check is repeated in the chunk pass
                // below.
                if (ForgetfulVaults.RESET_VAULT_TYPES == ResetType.OMINOUS) {
                    if (!vault.isOminous()) {
                        continue;
                    }
                }else if (ForgetfulVaults.RESET_VAULT_TYPES == ResetType.REGULAR) {
                    if (vault.isOminous()) {
                        continue;
                    }
                }
                this.plugin.clearRewardedPlayers(block);
                alreadyReset.add(loc);
            }

            // Reset new loaded tiles
            for (World world : Bukkit.getWorlds()) {
                for (Chunk chunk : world.getLoadedChunks()) {
                    for (BlockState tileEntity : chunk.getTileEntities()) {
                        Block block = tileEntity.getBlock();
                        Location loc = block.getLocation();
                        if (block.getType() != Material.VAULT || alreadyReset.contains(loc)) {
                            continue;
                        }
                        Vault vault = (Vault) block.getBlockData();
                        if (ForgetfulVaults.RESET_VAULT_TYPES == ResetType.OMINOUS) {
                            if (!vault.isOminous()) {
                                continue;
                            }
                        }else if (ForgetfulVaults.RESET_VAULT_TYPES == ResetType.REGULAR) {
                            if (vault.isOminous()) {
                                continue;
                            }
                        }
                        this.plugin.clearRewardedPlayers(block);
                        alreadyReset.add(loc);
                    }
                }
            }

            // Server-wide reset announcement
            if (ForgetfulVaults.ANNOUNCE_SCHEDULED_RESET) {
                String announcementMsg = ForgetfulVaults.SCHEDULED_RESET_ANNOUNCEMENT_MSG;
                // An empty message is not broadcast, even when announcements are on.
                if (!announcementMsg.isEmpty()) {
                    FVUtils.broadcast(announcementMsg);
                }
            }
            // Recording the time and then breaking means at most one scheduled time resets per
            // run, so entries such as 09:00 and 09:00:30 together cause only one reset.
            this.lastAnnounced = time;
            break;
        }
    }
}
