// Stand-in for the Paper API: the static access to the server.
package org.bukkit;

import java.util.List;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static World getWorld(String name) {
        return server.getWorlds().stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }
}
