// Stand-in for CommandAPI: a block position, three integers, in the world.
package dev.jorel.commandapi.arguments;

import java.util.Deque;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class LocationArgument extends Argument {
    public LocationArgument(String name, LocationType type) {
        super(name);
    }

    @Override
    public Object parse(Deque<String> words) {
        // This uses the first world only and takes no ~ offsets.
        return new Location(Bukkit.getWorlds().get(0), Integer.parseInt(words.pop()), Integer.parseInt(words.pop()),
                Integer.parseInt(words.pop()));
    }
}
