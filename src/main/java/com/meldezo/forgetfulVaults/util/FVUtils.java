/*
 * Turns '&'-coded text into Adventure components and sends it to one sender, to all online players
 * and the console, or to the console alone. It also converts block locations to and from strings.
 * Every send goes through ForgetfulVaults.getInstance().adventure(), which the test shows throwing
 * IllegalStateException after onDisable.
 */
package com.meldezo.forgetfulVaults.util;

import com.meldezo.forgetfulVaults.ForgetfulVaults;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public final class FVUtils {
    // '&' colour codes and '&#rrggbb' hex colours
    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.builder()
            .character('&').hexColors().build();

    private FVUtils() {
    }

    public static void sendMessage(CommandSender sender, String message) {
        ForgetfulVaults.getInstance().adventure().sender(sender).sendMessage(SERIALIZER.deserialize(message));
    }

    public static void broadcast(String message) {
        ForgetfulVaults.getInstance().adventure().all().sendMessage(SERIALIZER.deserialize(message));
    }

    public static void log(String message) {
        ForgetfulVaults.getInstance().adventure().console().sendMessage(SERIALIZER.deserialize(message));
    }

    // data.yml's vault-locations: "world,x,y,z"
    public static String locationToString(Location location) {
        // Only whole block coordinates are written: an x of 3.7 becomes 3, and an x of -0.5
        // becomes -1.
        return location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }

    /**
     * Returns null instead of throwing when there are not four parts, the world is not loaded, or
     * a coordinate is not an integer. For example, "nowhere" has one part, and "world,1.5,2,3"
     * fails in parseInt.
     */
    public static Location stringToLocation(String string) {
        String[] parts = string.split(",");
        World world = parts.length == 4 ? Bukkit.getWorld(parts[0]) : null;
        if (world == null) {
            return null;
        }
        try {
            return new Location(world, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        } catch (NumberFormatException invalidValue) {
            return null;
        }
    }
}
