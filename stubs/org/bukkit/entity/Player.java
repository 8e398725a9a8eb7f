// Stand-in for the Paper API: an online player, with no permissions.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private Location location;

    public Player(String name, Location location) {
        super(name, false);
        this.location = location;
    }

    /**
     * Derived from the bare name. An offline-mode Paper server hashes "OfflinePlayer:" followed by
     * the name instead.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(getName().getBytes());
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }
}
