// Stand-in for the Paper API: a task that the server's ticks run.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long period;

    public long getPeriod() {
        return period;
    }

    public void runTask(JavaPlugin plugin) {
        runTaskTimer(plugin, 1, 0);
    }

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    /**
     * No already-scheduled check, unlike Paper.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = period;
        plugin.getServer().schedule(this, delay);
    }
}
