// Stand-in for the Paper API: the one world, its blocks and its loaded chunks.
package org.bukkit;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.event.world.ChunkLoadEvent;

public class World {
    private final String name;
    final Map<Location, Block> blocks = new HashMap<>();
    /**
     * Chunks never unload here, unlike in a real world.
     */
    private final Set<Chunk> loadedChunks = new LinkedHashSet<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), Block::new);
    }

    // Loads the chunk if it is not loaded
    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = new Chunk(this, x, z);
        if (loadedChunks.add(chunk)) {
            Bukkit.getServer().getPluginManager().callEvent(new ChunkLoadEvent(chunk));
        }
        return chunk;
    }

    public Chunk[] getLoadedChunks() {
        return loadedChunks.toArray(new Chunk[0]);
    }
}
